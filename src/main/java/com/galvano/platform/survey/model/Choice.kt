/*
 * Records one chosen option of a question, with its text and number.
 */
package com.galvano.platform.survey.model

data class Choice(
    val questionID: String,
    val optionID: String,
    val optionText: String,
    val optionNumber: Int
)
