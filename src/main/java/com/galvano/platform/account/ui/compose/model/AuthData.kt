/*
 * Maps an AuthType to what a login or account-link button shows: a label, a drawable, localized
 * link and sign-in strings, background and text colors, and an optional border. Every derived
 * property is a getter built on a when over authType, so nothing is cached and each read
 * recomputes. The two localized strings call LanguageDataAdapter.GetInstance() on every read, so
 * they reflect whatever language data it holds at that moment. Only the drawable also depends on a
 * display type. AuthType values that no branch names fall to an else, which yields an empty string
 * for the three texts and fixed values for the icon and colors.
 */
package com.galvano.platform.account.ui.compose.model

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galvano.platform.R
import com.galvano.platform.account.JoypleDisplayType
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * As a data class, two instances are equal only when both authType and displayType match;
 * displayType defaults to ICON and only affects iconRes.
 */
data class AuthData(
    val authType: AuthType,
    val displayType: JoypleDisplayType = JoypleDisplayType.ICON
) {
    /**
     * JOYPLE and EMAIL share one label, and GUEST gets a label here even though linkText gives it
     * none.
     */
    val brandText: String
        get() = when (authType) {
            AuthType.FACEBOOK -> {
                "Facebook"
            }

            AuthType.GOOGLE -> {
                "Google"
            }

            AuthType.APPLE -> {
                "Apple"
            }

            AuthType.VTC -> {
                "VTC"
            }

            AuthType.JOYPLE, AuthType.EMAIL -> {
                "Email"
            }

            AuthType.GUEST -> {
                "Guest"
            }

            AuthType.X -> {
                "X"
            }

            AuthType.LINE -> {
                "LINE"
            }

            AuthType.DISCORD -> {
                "Discord"
            }

            AuthType.CRUNCHYROLL -> {
                "Crunchyroll"
            }

            else -> ""
        }

    /**
     * Uses the instance's own displayType; call getIconRes directly to get the drawable for
     * another display type without building a new AuthData.
     */
    val iconRes: Int
        get() = getIconRes(displayType)

    /**
     * The parameter shadows the displayType property, so the result depends only on authType and
     * the argument. Only VTC and LINE vary: BAR selects one drawable, and every other display
     * type, ICON included, selects the other. Any AuthType not listed gets the same drawable as
     * GOOGLE, so an unknown type never fails here but shows that logo.
     */
    fun getIconRes(displayType: JoypleDisplayType): Int {
        return when (authType) {
            AuthType.FACEBOOK -> {
                R.drawable.logo_facebook
            }

            AuthType.GOOGLE -> {
                R.drawable.logo_google
            }

            AuthType.APPLE -> {
                R.drawable.logo_apple
            }

            AuthType.VTC -> {
                if (displayType == JoypleDisplayType.BAR) {
                    R.drawable.logo_vtc
                } else {
                    R.drawable.logo_vtc_icon
                }
            }

            AuthType.JOYPLE, AuthType.EMAIL -> {
                R.drawable.logo_email
            }

            AuthType.GUEST -> {
                R.drawable.logo_guest
            }

            AuthType.X -> {
                R.drawable.logo_x
            }

            AuthType.LINE -> {
                if (displayType == JoypleDisplayType.BAR) {
                    R.drawable.logo_line_divider
                } else {
                    R.drawable.logo_line_icon
                }
            }

            AuthType.DISCORD -> {
                R.drawable.logo_discord
            }

            AuthType.CRUNCHYROLL -> {
                R.drawable.logo_crunchyroll
            }

            else -> {
                R.drawable.logo_google
            }
        }
    }

    /**
     * Each branch asks LanguageDataAdapter for a ui_profile_link_ key with a literal passed as the
     * second argument. GUEST has no branch here, so it reaches the else and returns an empty
     * string, as does any unlisted type.
     */
    val linkText: String
        get() {
            val languageAdapter = LanguageDataAdapter.GetInstance()
            return when (authType) {
                AuthType.FACEBOOK -> {
                    languageAdapter.getString("ui_profile_link_facebook", "Facebook 연결")
                }

                AuthType.GOOGLE -> {
                    languageAdapter.getString("ui_profile_link_google", "Google 연결")
                }

                AuthType.APPLE -> {
                    languageAdapter.getString("ui_profile_link_apple", "Apple 연결")
                }

                AuthType.VTC -> {
                    languageAdapter.getString("ui_profile_link_vtc", "VTC 연결")
                }

                AuthType.JOYPLE, AuthType.EMAIL -> {
                    languageAdapter.getString("ui_profile_link_email", "Email 연결")
                }

                AuthType.X -> {
                    languageAdapter.getString("ui_profile_link_x", "X 연결")
                }

                AuthType.LINE -> {
                    languageAdapter.getString("ui_profile_link_line", "Line 연결")
                }

                AuthType.DISCORD -> {
                    languageAdapter.getString("ui_profile_link_discord", "Discord 연결")
                }

                AuthType.CRUNCHYROLL -> {
                    languageAdapter.getString("ui_profile_link_crunchyroll", "Crunchyroll 연결")
                }

                else -> ""
            }
        }

    /**
     * Unlike linkText, this getter has a branch for GUEST. FACEBOOK reads a key outside the
     * ui_profile_sign_in_ pattern that the other branches follow.
     */
    val loginText: String
        get() {
            val languageAdapter = LanguageDataAdapter.GetInstance()
            return when (authType) {
                AuthType.FACEBOOK -> {
                    languageAdapter.getString("facebook_sign_in_termination_notice", "페이스북 지원 종료")
                }

                AuthType.GOOGLE -> {
                    languageAdapter.getString("ui_profile_sign_in_google", "Sign in with Google")
                }

                AuthType.APPLE -> {
                    languageAdapter.getString("ui_profile_sign_in_apple", "Sign in with Apple")
                }

                AuthType.VTC -> {
                    languageAdapter.getString("ui_profile_sign_in_vtc", "Sign in with GoPlayID")
                }

                AuthType.JOYPLE, AuthType.EMAIL -> {
                    languageAdapter.getString("ui_profile_sign_in_email", "Sign in with Email")
                }

                AuthType.GUEST -> {
                    languageAdapter.getString("ui_profile_sign_in_guest", "Sign in with GUEST")
                }

                AuthType.X -> {
                    languageAdapter.getString("ui_profile_sign_in_x", "Sign in with X")
                }

                AuthType.LINE -> {
                    languageAdapter.getString("ui_profile_sign_in_line", "Sign in with Line")
                }

                AuthType.DISCORD -> {
                    languageAdapter.getString("ui_profile_sign_in_discord", "Sign in with Discord")
                }

                AuthType.CRUNCHYROLL -> {
                    languageAdapter.getString(
                        "ui_profile_sign_in_crunchyroll",
                        "Sign in with Crunchyroll"
                    )
                }

                else -> ""
            }
        }

    /**
     * Every type named in brandText also has a branch here, with JOYPLE and EMAIL sharing one;
     * only unlisted types reach the else value. When adding a type, set textColor alongside this
     * value so the label stays readable.
     */
    val bgColor: Color
        get() = when (authType) {
            AuthType.FACEBOOK -> {
                Color(0xFF3B579D)
            }

            AuthType.GOOGLE -> {
                Color(0xFFF2F2F2)
            }

            AuthType.APPLE -> {
                Color(0xFFFFFFFF)
            }

            AuthType.VTC -> {
                Color(0xFFE43338)
            }

            AuthType.JOYPLE, AuthType.EMAIL -> {
                Color(0xFF2756CD)
            }

            AuthType.GUEST -> {
                Color(0xFF9C9C9C)
            }

            AuthType.X -> {
                Color(0xFF000000)
            }

            AuthType.LINE -> {
                Color(0xFF06C755)
            }

            AuthType.DISCORD -> {
                Color(0xFF5865F2)
            }

            AuthType.CRUNCHYROLL -> {
                Color(0xFFFF5E00)
            }

            else -> {
                Color(0xFF4385F4)
            }
        }

    /**
     * Only GOOGLE and APPLE get their own text colors. Every other type shares the else value,
     * including types without a bgColor branch, so a new type whose background needs a different
     * foreground needs a branch here too.
     */
    val textColor: Color
        get() = when (authType) {
            AuthType.GOOGLE -> {
                Color(0xFF1F1F1F)
            }

            AuthType.APPLE -> {
                Color(0xFF000000)
            }

            else -> {
                Color(0xFFFFFFFF)
            }
        }

    /**
     * Only APPLE gets a stroke, 1.dp wide. Every other type returns null, so callers must handle a
     * missing border.
     */
    val border: BorderStroke?
        get() = when (authType) {
            AuthType.APPLE -> {
                BorderStroke(1.dp, Color(0xFF000000))
            }

            else -> {
                null
            }
        }
}
