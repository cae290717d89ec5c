package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

/**
 * The answer of the user server's user search request, kept as it came.
 */
public class JoypleUsers extends JoypleObject {
}
