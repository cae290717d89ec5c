package com.galvano.platform.account.model;

import com.galvano.platform.account.model.annotation.InnerObject;
import com.galvano.platform.account.model.common.JoypleObject;

import java.util.List;

/**
 * The logged-in user's profile answer: the user, their devices, games and linked services.
 */
@InnerObject
public class JoypleProfile extends JoypleObject {
    public JoypleUser getUserInfo() {
        return getObject("user_info", JoypleUser.class);
    }

    public List<JoypleDevice> getDevices() {
        return getList("devices", JoypleDevice.class);
    }

    public List<JoypleGame> getGames() {
        return getList("games", JoypleGame.class);
    }

    /**
     * The consent to advertising pushes, null when the profile has none.
     */
    public JoypleAdInformationPolicy getAdInformaionPolicy() {
        return getObject("ad_information_policy", JoypleAdInformationPolicy.class);
    }

    public List<JoypleService> getServices() {
        return getList("services", JoypleService.class);
    }
}
