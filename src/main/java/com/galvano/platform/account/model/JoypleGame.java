package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

public class JoypleGame extends JoypleObject {
}
