/*
 * Value holder whose character id, server id, name, job, level and world id are fixed at
 * construction, plus one mutable extra-info string that defaults to empty. Two equality checks
 * compare every field, including level and extra info, against either another instance or a
 * character-info model. Changing extra info after creation therefore changes their outcome. The
 * character id is also rendered as a URL-encoded header fragment.
 */
package com.galvano.platform.user;

import androidx.annotation.NonNull;

import com.galvano.platform.account.model.JoypleGameCharacterInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JoypleGameCharacter {
    private final String mCharacterId;
    private final String mServerId;
    private final String mName;
    private final String mJob;
    private final int mLevel;
    private final String mWorldId;
    /**
     * Starts as empty, so a comparison with a record whose extra info is null (read as empty)
     * still matches.
     */
    private String mExtraInfo = "";

    public JoypleGameCharacter(@NonNull String characterId, @NonNull String serverId, @NonNull String name, @NonNull String job, int level, @NonNull String worldId) {
        this.mCharacterId = characterId;
        this.mServerId = serverId;
        this.mName = name;
        this.mJob = job;
        this.mLevel = level;
        this.mWorldId = worldId;
    }

    public String getCharacterId() { return mCharacterId; }
    public String getExtraInfo() { return mExtraInfo; }
    public String getHeaderValue() {
        String strValue = mCharacterId;

        try {
            // Form-style UTF-8 encoding turns an id of "a b&c" into "a+b%26c", giving
            // "character_id=a+b%26c;"; if the charset were rejected, the raw id is kept.
            strValue = URLEncoder.encode(strValue, "UTF-8");
        } catch (UnsupportedEncodingException ue) {}

        return "character_id=" + strValue + ";";
    }

    public String getJob() { return mJob; }
    public int getLevel() { return mLevel; }
    public String getName() { return mName; }
    public String getServerId() { return mServerId; }
    public String getWorldId() { return mWorldId; }

    /**
     * Equal only when the level and all six string fields match. Null strings on the other
     * character are treated as empty, so they match only an empty value here, and a null argument
     * returns false.
     */
    public boolean isEqulCharacter(JoypleGameCharacter character) {
        if( character == null ) {
            return false;
        }

        String compareCharacterId = character.getCharacterId() == null ? "" : character.getCharacterId();
        String compareServerId = character.getServerId() == null ? "" : character.getServerId();
        String compareName = character.getName() == null ? "" : character.getName();
        String compareJob = character.getJob() == null ? "" : character.getJob();
        String compareWorldId = character.getWorldId() == null ? "" : character.getWorldId();
        String compareExtraInfo = character.getExtraInfo() == null ? "" : character.getExtraInfo();

        return  mLevel == character.getLevel() &&
                mCharacterId.equals(compareCharacterId) &&
                mServerId.equals(compareServerId) &&
                mName.equals(compareName) &&
                mJob.equals(compareJob) &&
                mWorldId.equals(compareWorldId) &&
                mExtraInfo.equals(compareExtraInfo);
    }

    /**
     * Extra info takes part in both isEqulCharacter overloads, so setting it changes which records
     * count as the same character.
     */
    public void setExtraInfo(String extraInfo) { this.mExtraInfo = extraInfo; }

    @NonNull
    @Override
    public String toString() {
        return "JoypleGameCharacter{" +
                "mCharacterId='" + mCharacterId + '\'' +
                ", mServerId='" + mServerId + '\'' +
                ", mName='" + mName + '\'' +
                ", mJob='" + mJob + '\'' +
                ", mLevel=" + mLevel + '\'' +
                ", mWorldId=" + mWorldId +
                ", mExtraInfo='" + mExtraInfo + '\'' +
                '}';
    }
    /**
     * Applies the same field-by-field rule as the overload above to an account character-info
     * model: getters returning null compare as empty strings, and a null model is never equal.
     */
    public boolean isEqulCharacter(JoypleGameCharacterInfo characterInfo) {
        if(characterInfo == null)
        {
            return false;
        }

        String compareCharacterId = characterInfo.getCharacterId() == null ? "" : characterInfo.getCharacterId();
        String compareServerId = characterInfo.getServerId() == null ? "" : characterInfo.getServerId();
        String compareName = characterInfo.getName() == null ? "" : characterInfo.getName();
        String compareJob = characterInfo.getJob() == null ? "" : characterInfo.getJob();
        String compareWorldId = characterInfo.getWorldId() == null ? "" : characterInfo.getWorldId();
        String compareExtraInfo = characterInfo.getExtraInfo() == null ? "" : characterInfo.getExtraInfo();

        return  (mLevel == characterInfo.getLevel() &&
                mCharacterId.equals(compareCharacterId) &&
                mServerId.equals(compareServerId) && mName.equals(compareName) &&
                mJob.equals(compareJob) &&
                mWorldId.equals(compareWorldId) &&
                mExtraInfo.equals(compareExtraInfo));
    }
}
