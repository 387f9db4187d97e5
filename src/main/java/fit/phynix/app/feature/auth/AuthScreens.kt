/*
 * Builds the stateless Compose screens of an email-code sign-in flow. SignInScreen takes an email
 * address, CodeScreen takes a six-digit code through CodeBoxes, RegisterScreen takes a name, and
 * SwitchAccountSheet offers choices based on counts held in a SwitchBlock. Every screen only reads
 * the state or parameters it is given and reports taps and edits through callbacks, so the caller
 * owns all state and must feed each edit back in as the next value. AuthBannerView turns the
 * shared AuthBanner value into a NoteBanner, and ltr keeps email addresses readable inside
 * right-to-left text.
 */
package fit.phynix.app.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material.icons.outlined.Create
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.core.NameError
import fit.phynix.app.ui.components.BannerKind
import fit.phynix.app.ui.components.ButtonKind
import fit.phynix.app.ui.components.HeaderPlate
import fit.phynix.app.ui.components.NoteBanner
import fit.phynix.app.ui.components.PhynixBottomSheet
import fit.phynix.app.ui.components.PhynixButton
import fit.phynix.app.ui.components.PhynixTextField
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SubHeader
import fit.phynix.app.ui.components.TextLink
import fit.phynix.app.ui.components.cardShape
import fit.phynix.app.ui.theme.Phynix
import java.util.Locale

/** Wraps text in Unicode left-to-right isolate marks when the layout is right-to-left. */
@Composable
fun ltr(text: String): String {
    // In left-to-right layouts the text comes back unchanged. Only right-to-left layouts get the
    // isolate pair, which keeps an embedded Latin email address as a single run so the
    // bidirectional algorithm cannot reorder its parts around the surrounding sentence.
    if (LocalLayoutDirection.current != LayoutDirection.Rtl) return text
    val lri = String(Character.toChars(0x2066))
    val pdi = String(Character.toChars(0x2069))
    return "$lri$text$pdi"
}

/**
 * Maps each AuthBanner case to a NoteBanner with its own title, body and severity. The when has a
 * branch for every case shown, and rateMinutes is used only by RateLimited. Offline and
 * RateLimited set an icon, while the three error cases rely on NoteBanner's default.
 */
@Composable
fun AuthBannerView(banner: AuthBanner, rateMinutes: Int) {
    when (banner) {
        AuthBanner.Offline ->
            NoteBanner(
                title = stringResource(R.string.banner_offline_title),
                body = stringResource(R.string.banner_offline_sign_in),
                kind = BannerKind.Info,
                icon = Icons.Outlined.WifiOff
            )
        AuthBanner.RateLimited ->
            NoteBanner(
                title = stringResource(R.string.banner_rate_title),
                body = stringResource(R.string.banner_rate_body, rateMinutes.toString()),
                kind = BannerKind.Warning,
                icon = Icons.Outlined.Timer
            )
        AuthBanner.DeliveryUnavailable ->
            NoteBanner(
                title = stringResource(R.string.banner_delivery_title),
                body = stringResource(R.string.banner_delivery_body),
                kind = BannerKind.Error
            )
        AuthBanner.StorageUnavailable ->
            NoteBanner(
                title = stringResource(R.string.banner_storage_title),
                body = stringResource(R.string.banner_storage_body),
                kind = BannerKind.Error
            )
        AuthBanner.Generic ->
            NoteBanner(
                title = stringResource(R.string.banner_generic_title),
                body = stringResource(R.string.banner_generic_body),
                kind = BannerKind.Error
            )
    }
}

/**
 * Sign-in step. The send button is never disabled here: emailInvalid only adds error text under
 * the field, and busy only switches the button to its loading look.
 */
@Composable
fun SignInScreen(
    state: AuthUiState,
    onEmail: (String) -> Unit,
    onSend: () -> Unit
) {
    val colors = Phynix.colors
    ScreenScaffold(
        bottomBar = {
            PhynixButton(
                text = stringResource(R.string.send_code),
                onClick = onSend,
                leadingIcon = Icons.AutoMirrored.Outlined.Send,
                loading = state.busy
            )
        }
    ) {
        Spacer(Modifier.height(16.dp))
        HeaderPlate(drawable = R.drawable.plate_valley)
        Spacer(Modifier.height(20.dp))
        Text(
            stringResource(R.string.signin_title),
            style = MaterialTheme.typography.headlineMedium,
            color = colors.ink,
            modifier = Modifier.semantics { heading() }
        )
        Spacer(Modifier.height(14.dp))
        Text(
            stringResource(R.string.signin_body),
            style = MaterialTheme.typography.bodyLarge,
            color = colors.dim
        )
        Spacer(Modifier.height(20.dp))
        // The field shows state.email and passes every edit to onEmail, so typing appears only
        // after the caller puts the new value back into the state.
        PhynixTextField(
            value = state.email,
            onValueChange = onEmail,
            label = stringResource(R.string.email_label),
            placeholder = "you@example.com",
            leadingIcon = Icons.Outlined.Email,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            singleLine = true,
            error = if (state.emailInvalid) stringResource(R.string.err_invalid_email) else null
        )
        Spacer(Modifier.height(16.dp))
        Text(
            stringResource(R.string.signin_terms),
            style = MaterialTheme.typography.bodySmall,
            color = colors.dim
        )
        // The spacer sits inside the null check, so no gap is left when there is no banner.
        if (state.banner != null) {
            Spacer(Modifier.height(16.dp))
            AuthBannerView(state.banner, state.rateMinutes)
        }
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Code entry step. It shows where the code was sent, the code boxes, a resend countdown or link,
 * the code error and any shared banner.
 */
@Composable
fun CodeScreen(
    state: AuthUiState,
    onCode: (String) -> Unit,
    onVerify: () -> Unit,
    onResend: () -> Unit,
    onChangeEmail: () -> Unit
) {
    val colors = Phynix.colors
    ScreenScaffold(
        bottomBar = {
            PhynixButton(
                text = stringResource(R.string.verify),
                onClick = onVerify,
                leadingIcon = Icons.Outlined.Check,
                enabled = state.code.length == 6,
                loading = state.busy
            )
        }
    ) {
        Spacer(Modifier.height(24.dp))
        Text(
            stringResource(R.string.code_title),
            style = MaterialTheme.typography.headlineMedium,
            color = colors.ink,
            modifier = Modifier.semantics { heading() }
        )
        Spacer(Modifier.height(14.dp))
        Text(
            stringResource(R.string.code_sent, ltr(state.email)),
            style = MaterialTheme.typography.bodyLarge,
            color = colors.dim
        )
        TextLink(
            text = stringResource(R.string.use_other_email),
            onClick = onChangeEmail,
            modifier = Modifier.align(Alignment.Start)
        )
        Spacer(Modifier.height(12.dp))
        CodeBoxes(
            value = state.code,
            onChange = onCode,
            description = stringResource(R.string.code_field_description)
        )
        Spacer(Modifier.height(12.dp))
        // resendIn is formatted as minutes and zero-padded seconds, so 125 becomes "2:05".
        // Locale.ROOT keeps ASCII digits whatever the device locale. Any value of zero or below
        // shows the resend link instead of the countdown.
        if (state.resendIn > 0) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Outlined.Timer, contentDescription = null, modifier = Modifier.size(18.dp), tint = colors.dim)
                Text(
                    stringResource(
                        R.string.code_resend_in,
                        String.format(Locale.ROOT, "%d:%02d", state.resendIn / 60, state.resendIn % 60)
                    ),
                    style = MaterialTheme.typography.bodyMedium,
                    color = colors.dim
                )
            }
        } else {
            TextLink(
                text = stringResource(R.string.code_resend),
                onClick = onResend,
                modifier = Modifier.align(Alignment.Start)
            )
        }
        Spacer(Modifier.height(16.dp))
        // Wrong shows the remaining tries in its title, Locked has no count, and null draws
        // nothing. A code error and a banner can appear together, one below the other.
        when (state.codeError) {
            CodeError.Wrong ->
                NoteBanner(
                    title = stringResource(R.string.err_code_wrong, state.triesLeft.toString()),
                    kind = BannerKind.Error
                )
            CodeError.Locked ->
                NoteBanner(
                    title = stringResource(R.string.err_code_locked),
                    kind = BannerKind.Error
                )
            null -> Unit
        }
        if (state.banner != null) {
            Spacer(Modifier.height(12.dp))
            AuthBannerView(state.banner, state.rateMinutes)
        }
        Spacer(Modifier.height(16.dp))
    }
}

/** Six digit boxes drawn as the decoration of a single text field with a transparent cursor. */
@Composable
fun CodeBoxes(value: String, onChange: (String) -> Unit, description: String) {
    val colors = Phynix.colors
    // A code reads left-to-right in every locale, so the boxes are always laid out LTR.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // The decoration lambda never uses its inner-field parameter, so the field's own text is
        // not drawn and the characters appear only through the Text in each box. The transparent
        // cursor brush also hides the caret, and the semantics description gives screen readers a
        // label for the whole field.
        BasicTextField(
            value = value,
            onValueChange = onChange,
            singleLine = true,
            textStyle = MaterialTheme.typography.titleLarge,
            cursorBrush = SolidColor(Color.Transparent),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .semantics { contentDescription = description },
            decorationBox = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // There are always six boxes. A box is filled when its index is below the code
                    // length, and the one at index == length is the next box to type into. For
                    // "12", boxes 0 and 1 show 1 and 2, and box 2 gets the 2dp forest border. When
                    // all six are filled, no box is active, and characters past the sixth are
                    // never shown.
                    repeat(6) { index ->
                        val filled = index < value.length
                        val active = index == value.length
                        // weight(1f) splits the row width evenly among the boxes. Clip, background
                        // and border all use cardShape, so the fill and the outline keep the same
                        // corners.
                        Box(
                            modifier =
                                Modifier
                                    .weight(1f)
                                    .heightIn(min = 56.dp)
                                    .clip(cardShape)
                                    .background(colors.surface)
                                    .border(
                                        width = if (active) 2.dp else 1.5.dp,
                                        color = if (active) colors.forest else colors.line,
                                        shape = cardShape
                                    ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = if (filled) value[index].toString() else "",
                                style = MaterialTheme.typography.titleLarge,
                                color = colors.ink,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        )
    }
}

/**
 * Name entry screen, with all text supplied by the caller. onBack selects the header mode: when it
 * is non-null, a SubHeader shows the title with a back action; when it is null, the title is drawn
 * as a heading in the body instead. Either way the title appears once. The submit button has no
 * loading or disabled state.
 */
@Composable
fun RegisterScreen(
    title: String,
    body: String,
    buttonLabel: String,
    name: String,
    error: NameError?,
    onName: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: (() -> Unit)? = null,
    withPlate: Boolean = true
) {
    val colors = Phynix.colors
    ScreenScaffold(
        topBar = { if (onBack != null) SubHeader(title = title, backLabel = stringResource(R.string.back), onBack = onBack) },
        bottomBar = {
            PhynixButton(
                text = buttonLabel,
                onClick = onSubmit,
                leadingIcon = Icons.Outlined.Create
            )
        }
    ) {
        Spacer(Modifier.height(16.dp))
        if (withPlate) {
            HeaderPlate(drawable = R.drawable.plate_journal)
            Spacer(Modifier.height(20.dp))
        }
        if (onBack == null) {
            Text(
                title,
                style = MaterialTheme.typography.headlineMedium,
                color = colors.ink,
                modifier = Modifier.semantics { heading() }
            )
            Spacer(Modifier.height(14.dp))
        }
        Text(
            body,
            style = MaterialTheme.typography.bodyLarge,
            color = colors.dim
        )
        Spacer(Modifier.height(20.dp))
        // Each NameError case maps to its own message, and a null error leaves the field with only
        // its helper text.
        PhynixTextField(
            value = name,
            onValueChange = onName,
            label = stringResource(R.string.name_label),
            helper = stringResource(R.string.name_helper),
            leadingIcon = Icons.Outlined.Create,
            error =
                when (error) {
                    NameError.EMPTY -> stringResource(R.string.name_err_empty)
                    NameError.TOO_LONG -> stringResource(R.string.name_err_long)
                    NameError.INVALID_CHARS -> stringResource(R.string.name_err_chars)
                    null -> null
                }
        )
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Bottom sheet shown when an account switch is blocked. Dismissing the sheet calls the same
 * onCancel as the cancel button. Its action choices are returning to the original account,
 * cancelling and deleting.
 */
@Composable
fun SwitchAccountSheet(
    block: SwitchBlock,
    onOriginal: () -> Unit,
    onCancel: () -> Unit,
    onDelete: () -> Unit
) {
    val colors = Phynix.colors
    PhynixBottomSheet(onDismiss = onCancel) {
        Icon(Icons.Outlined.CloudOff, contentDescription = null, tint = colors.ember)
        // With workouts above zero the plural form is chosen by that count, and the count also
        // fills the text: 3 selects the plural form and inserts "3". With zero workouts a fixed
        // title is used instead.
        Text(
            if (block.counts.workouts > 0) pluralStringResource(R.plurals.signout_title, block.counts.workouts, block.counts.workouts.toString())
            else stringResource(R.string.signout_title_other),
            style = MaterialTheme.typography.headlineSmall,
            color = colors.ink,
            modifier = Modifier.semantics { heading() }
        )
        // The draft line carries no count, while the profile-change line includes its number. Each
        // appears only when its count is above zero.
        if (block.counts.drafts > 0) {
            Text(stringResource(R.string.signout_draft), style = MaterialTheme.typography.bodyLarge, color = colors.ink)
        }
        if (block.counts.profileChanges > 0) {
            Text(stringResource(R.string.signout_profile_changes, block.counts.profileChanges.toString()), style = MaterialTheme.typography.bodyLarge, color = colors.ink)
        }
        // The body follows the same workouts check as the title, so the two always agree, and the
        // old email is isolated for right-to-left layouts.
        Text(
            stringResource(
                if (block.counts.workouts > 0) R.string.switch_body else R.string.switch_body_other,
                ltr(block.oldEmail)
            ),
            style = MaterialTheme.typography.bodyLarge,
            color = colors.dim
        )
        PhynixButton(text = stringResource(R.string.switch_original), onClick = onOriginal)
        PhynixButton(text = stringResource(R.string.cancel), onClick = onCancel, kind = ButtonKind.Secondary)
        // Delete is drawn as an underlined link rather than a button, which sets it apart from the
        // two main actions above it.
        TextLink(text = stringResource(R.string.switch_delete), onClick = onDelete, underline = true)
    }
}
