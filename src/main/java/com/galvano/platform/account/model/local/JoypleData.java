package com.galvano.platform.account.model.local;

import com.galvano.platform.account.model.JoypleProfile;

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
}
