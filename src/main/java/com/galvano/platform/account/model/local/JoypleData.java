package com.galvano.platform.account.model.local;

import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.model.common.JoypleObject;

/**
 * The account data held in memory for the session: the last profile the server sent.
 */
public class JoypleData {
    public static final JoypleData instance = new JoypleData();

    private JoypleProfile mProfile;

    public static JoypleData getInstance() {
        return instance;
    }

    public JoypleProfile getProfile() {
        return mProfile;
    }

    /**
     * Keeps a profile answer (any JoypleObject holding one) as the session's profile.
     */
    public void castAndStoreJoypleObject(JoypleObject object) {
        mProfile = object == null ? null : object.cast(JoypleProfile.class);
    }

    /**
     * Forgets the session's account data (at logout and failed logins).
     */
    public void clear() {
        mProfile = null;
    }
}
