/*
 * Defines the SDK's visual theme: two fixed colour sets, Inter-based text styles, corner shapes,
 * light and dark image resources and a button height. The SDKTheme composable picks the colour set
 * from the system's night mode and provides it through a static composition local. The SDKTheme
 * object reads it back, and its images follow the chosen set's isDarkTheme flag. Typography and
 * shapes are single shared instances that do not change with the mode.
 */
package com.renbero.msdk.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renbero.msdk.ui.R

/**
 * Maps each weight to its own font file, so a TextStyle's FontWeight picks the file; every
 * SDKTypography style uses this family.
 */
val interFamily = FontFamily(
    Font(R.font.inter_18pt_light, FontWeight.Light),
    Font(R.font.inter_18pt_regular, FontWeight.Normal),
    Font(R.font.inter_18pt_medium, FontWeight.Medium),
    Font(R.font.inter_18pt_bold, FontWeight.Bold),
)

val sohneBreitFamily = FontFamily(
    Font(R.font.sohne_breit_leicht, FontWeight.Light),
    Font(R.font.sohne_breit_buch, FontWeight.Normal),
    Font(R.font.sohne_breit_kraftig, FontWeight.Medium),
    Font(R.font.sohne_breit_fett, FontWeight.Bold),
)

/**
 * One instance per mode; isDarkTheme is the flag the image choice reads, so it must match the
 * colours it is set with.
 */
class SDKColors(
    val isDarkTheme: Boolean, val primary: Color, val secondary: Color, val background: Color,
    val container: Color, val containerRed: Color, val accent: Color, val inputField: Color,
    val highlight: Color, val neutral: Color, val grey: Color, val grey_0d7: Color, val mediumGrey: Color,
    val red: Color, val link: Color,
)

/** Brand-free primary, also the colour of a missing primaryBrandColor. */
internal val defaultPrimary = Color(0xFF3A45D8)

private val lightColors = SDKColors(
    isDarkTheme = false, primary = defaultPrimary, secondary = Color(0xFFFFD54F), background = Color.White,
    container = Color(0xFFF2F3F7), containerRed = Color(0xFFFDECEC), accent = Color(0xFFF2F4FF),
    inputField = Color.White, highlight = Color(0xFFDADDE6), neutral = Color(0xFF1B1F3B), grey = Color(0xFF5F6475),
    grey_0d7 = Color(0xB31B1F3B), mediumGrey = Color(0xFF8E92A0), red = Color(0xFFD32F2F), link = defaultPrimary,
)

private val darkColors = SDKColors(
    isDarkTheme = true, primary = Color(0xFF8C95FF), secondary = Color(0xFFFFD54F), background = Color(0xFF121318),
    container = Color(0xFF1E2028), containerRed = Color(0xFF3B1D1F), accent = Color(0xFF2A2D3A),
    inputField = Color(0xFF262934), highlight = Color(0xFF3A3E4C), neutral = Color(0xFFF1F2F6), grey = Color(0xFFB0B4C2),
    grey_0d7 = Color(0xB3F1F2F6), mediumGrey = Color(0xFF7C8090), red = Color(0xFFFF6B6B), link = Color(0xFF8CB4FF),
)

/**
 * Sizes are in sp, so they scale with the user's font size setting. Names give size then weight:
 * s24Bold is 24 sp bold.
 */
class SDKTypography {
    val s14Light = TextStyle(fontFamily = interFamily, fontWeight = FontWeight.Light, fontSize = 14.sp)
    val s14Medium = TextStyle(fontFamily = interFamily, fontWeight = FontWeight.Medium, fontSize = 14.sp)
    val s14Normal = TextStyle(fontFamily = interFamily, fontWeight = FontWeight.Normal, fontSize = 14.sp)
    val s15Medium = TextStyle(fontFamily = interFamily, fontWeight = FontWeight.Medium, fontSize = 15.sp)
    val s16Normal = TextStyle(fontFamily = interFamily, fontWeight = FontWeight.Normal, fontSize = 16.sp)
    val s24Bold = TextStyle(fontFamily = interFamily, fontWeight = FontWeight.Bold, fontSize = 24.sp)
}

class SDKShapes {
    val radius6 = RoundedCornerShape(6.dp)
    val radius12 = RoundedCornerShape(12.dp)
    val radius16 = RoundedCornerShape(16.dp)
    val radius20 = RoundedCornerShape(20.dp)
    val radius64 = RoundedCornerShape(64.dp)
}

/**
 * Each field resolves to a drawable id once, at construction; only the Google Pay logo is the same
 * in both modes.
 */
class SDKImages(isDarkTheme: Boolean) {
    val apsDefaultLogoResId = if (isDarkTheme) R.drawable.aps_default_logo_dark else R.drawable.aps_default_logo_light
    val cardScanningLogo = if (isDarkTheme) R.drawable.card_scanning_logo_dark else R.drawable.card_scanning_logo_light
    val defaultCardLogo = if (isDarkTheme) R.drawable.card_logo_dark else R.drawable.card_logo_light
    val googlePayMethodResId = R.drawable.payment_method_google_pay
}

class SDKDimensions(val buttonHeight: Dp = 48.dp)

/**
 * SDKTheme does not provide this local, so it yields the default 48 dp button height unless an
 * outer provider sets one.
 */
val localDimensions = staticCompositionLocalOf { SDKDimensions() }
/**
 * Defaults to the light colours, so SDKTheme.colors read outside the SDKTheme composable gives
 * light colours and light images.
 */
private val localColors = staticCompositionLocalOf { lightColors }
private val lightImages = SDKImages(false)
private val darkImages = SDKImages(true)

/** The SDK's colours, text styles, shapes and images; the colours follow the system's night mode. */
object SDKTheme {
    val colors: SDKColors @Composable @ReadOnlyComposable get() = localColors.current
    val typography = SDKTypography()
    val shapes = SDKShapes()
    val images: SDKImages @Composable @ReadOnlyComposable get() = if (colors.isDarkTheme) darkImages else lightImages
}

@Composable
fun SDKTheme(content: @Composable () -> Unit) {
    // isSystemInDarkTheme is read on each composition, so switching night mode recomposes with the
    // other set. Because the local is static, the whole content below is recomposed.
    val colors = if (isSystemInDarkTheme()) darkColors else lightColors
    // Setting LocalContentColor to neutral gives Material Text and Icon that colour when they set
    // none themselves.
    CompositionLocalProvider(localColors provides colors, LocalContentColor provides colors.neutral, content = content)
}
