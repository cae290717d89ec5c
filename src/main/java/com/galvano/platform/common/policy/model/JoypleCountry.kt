/*
 * Holds a country's code and display name as an immutable value pair.
 */
package com.galvano.platform.common.policy.model

data class JoypleCountry(
        val code: String,
        val name: String)
