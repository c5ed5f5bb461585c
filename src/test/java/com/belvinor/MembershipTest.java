/*
 * Robolectric tests that drive the membership screens of MainActivity against a shared
 * StandInServer: sign-in by email then password, the profile and subscription forms, sign-up,
 * password reset, a session the server has dropped, and the login forced at start. Each test opens
 * an app by id, moves between fragments located with find, and waits on conditions with waitFor.
 * It then checks both what the UI shows and the server's JSON state, read back through member. The
 * registration-form helpers at the end lay out the form's RecyclerView by hand and search its rows
 * by label, so a test can fill fields by what they say.
 */
package com.belvinor;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.ui.NewForgotPasswordFragment;
import com.belrinix.membership.ui.NewSignInEmailFragment;
import com.belrinix.membership.ui.NewSignInPasswordFragment;
import com.belrinix.membership.ui.NewSignUpFragment;
import com.belrinix.membership.ui.NewTermsAndConditionsFragment;
import com.belvinor.improved.ui.fragment.NewAboutUsFragment;
import com.belvinor.improved.ui.fragment.NewMembershipContainerFragment;
import com.belvinor.stub.StandInServer;
import com.belvinor.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.belvinor.AppTests.bottom;
import static com.belvinor.AppTests.dialogMessage;
import static com.belvinor.AppTests.find;
import static com.belvinor.AppTests.open;
import static com.belvinor.AppTests.tapTab;
import static com.belvinor.AppTests.top;
import static com.belvinor.AppTests.visibleTexts;
import static com.belvinor.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Membership through the Members tab and the forced login at start.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    /**
     * Shared by every test in the class; created once in startServer and reset before each test
     * rather than restarted.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTests.server();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that each one starts from the server's reset state instead of
        // members, tokens or resets written by an earlier test.
        server.reset();
    }

    @After
    public void endApp() {
        AppTests.end();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work posted by a click (fragment
        // transactions, dialogs) has happened before the next lookup or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enterEmail(MainActivity activity, String email) throws Exception {
        // The email step can be reached right after tapping the tab or after Back, so the helper
        // first waits for the fragment to exist, then types the address and taps Next.
        waitFor("the email step", () -> find(activity, NewSignInEmailFragment.class) != null);
        View step = find(activity, NewSignInEmailFragment.class).getView();
        ((EditText) step.findViewById(R.id.email_text_field)).setText(email);
        step.findViewById(R.id.new_btn_next).performClick();
        idle();
    }

    /**
     * Follows the same wait-then-type pattern as enterEmail, and returns the fragment so a caller
     * can reach its other views, as forgotPasswordSendsTheReset does with the forgot-password
     * link.
     */
    private static NewSignInPasswordFragment enterPassword(MainActivity activity, String password) throws Exception {
        waitFor("the password step", () -> find(activity, NewSignInPasswordFragment.class) != null);
        NewSignInPasswordFragment step = find(activity, NewSignInPasswordFragment.class);
        ((EditText) step.getView().findViewById(R.id.password_text_field)).setText(password);
        step.getView().findViewById(R.id.btn_sign_in).performClick();
        idle();
        return step;
    }

    private static void closeDialog() {
        // Dismisses only the most recent dialog Robolectric recorded, then idles so the
        // dismissal's callbacks run before the next step.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    /**
     * Linear search of the server's "members" array, comparing each element's "id" string. It
     * returns null when nothing matches, and newMemberFillsTheFormReadsTermsAndRegisters relies on
     * that while it waits for m4 to appear.
     */
    private static JsonObject member(String id) {
        for (com.google.gson.JsonElement member : server.state.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("id").getAsString().equals(id)) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void signInChecksTheEmailAndPasswordThenProfileUpdatesAndLogsOut() throws Exception {
        // Walks four cases in order: a malformed address, an unknown address, a member still
        // awaiting approval, and an approved member who then edits the profile and logs out.
        MainActivity activity = open("1001");
        tapTab(activity, "Members");
        enterEmail(activity, "not-an-email");
        // A malformed address must leave the flow on the email step; no password fragment may be
        // added.
        assertEquals(null, find(activity, NewSignInPasswordFragment.class));
        enterEmail(activity, "nobody@example.org");
        // An unknown address produces a sign-up offer dialog; only its presence is checked.
        // Closing it keeps the email step available for the next address.
        waitFor("the sign-up offer", () -> dialogMessage() != null);
        closeDialog();

        enterEmail(activity, "cara@harbourcafe.example");
        enterPassword(activity, "carapass123");
        waitFor("the pending message", () -> "Your membership is waiting for the business's approval.".equals(dialogMessage()));
        closeDialog();
        // After the pending-approval dialog, Back leaves the password step so that enterEmail can
        // find the email step again.
        activity.onBackPressed();
        idle();

        enterEmail(activity, "ann@harbourcafe.example");
        // Empty and too-short passwords are refused with a dialog each, without leaving the step.
        // enterPassword looks the same fragment up again for each retry.
        enterPassword(activity, "");
        assertEquals(activity.getString(R.string.msg_empty_password), dialogMessage());
        closeDialog();
        enterPassword(activity, "short");
        assertEquals("Password too short", dialogMessage());
        closeDialog();
        enterPassword(activity, "annpass123");
        // For an approved member the sign-up fragment opens in edit-profile mode. fieldsShown
        // keeps fill from searching a form whose rows have not loaded yet.
        waitFor("the profile", () -> find(activity, NewSignUpFragment.class) != null && find(activity, NewSignUpFragment.class).isEditProfile()
                && fieldsShown(activity));
        assertTrue(PuttiMember.getInstance().isMemberLoggedIn());

        fill(activity, "Phone", "555 0199");
        tapRegister(activity);
        // The phone is checked on the server under the member's "businesses" entry keyed "R-1001",
        // so the update is stored per business and not on the member's root object.
        waitFor("the update", () -> "555 0199".equals(member("m1").getAsJsonObject("businesses").getAsJsonObject("R-1001").get("phone").getAsString()));

        NewSignUpFragment profile = find(activity, NewSignUpFragment.class);
        ((android.support.v7.widget.Toolbar) profile.getView().getRootView().findViewById(R.id.toolbar_base)).getMenu().performIdentifierAction(R.id.ms_logout, 0);
        // Logout must both clear the logged-in state and bring back the email step.
        waitFor("the sign-in step again", () -> find(activity, NewSignInEmailFragment.class) != null && !PuttiMember.getInstance().isMemberLoggedIn());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsSignedOut() throws Exception {
        MainActivity activity = open("1001");
        tapTab(activity, "Members");
        enterEmail(activity, "ann@harbourcafe.example");
        enterPassword(activity, "annpass123");
        waitFor("the profile", () -> find(activity, NewSignUpFragment.class) != null && fieldsShown(activity));
        // Replacing "tokens" with an empty object makes the server forget every session while the
        // app still holds its login.
        server.state.add("tokens", new JsonObject());

        MainActivity again = open("1001");
        // Reopening the app still reports a logged-in member; the sign-out is only expected after
        // the Members tab is visited.
        assertTrue(PuttiMember.getInstance().isMemberLoggedIn());
        tapTab(again, "Members");
        waitFor("the sign-out", () -> !PuttiMember.getInstance().isMemberLoggedIn());
    }

    @Test
    public void memberOfAnotherBusinessJoinsThroughTheSubscriptionForm() throws Exception {
        MainActivity activity = open("1001");
        tapTab(activity, "Members");
        enterEmail(activity, "bob@citygym.example");
        enterPassword(activity, "bobpass123");
        waitFor("the subscription form", () -> find(activity, NewSignUpFragment.class) != null && fieldsShown(activity));
        // Member m2 signs in successfully but the form shows the subscribe label instead of
        // profile editing, and after registering m2 gains an "R-1001" entry.
        assertTrue(visibleTexts(find(activity, NewSignUpFragment.class).getView()).contains(activity.getString(R.string.lbl_subscribe)));
        fill(activity, "Name", "Bob");
        fill(activity, "Surname", "Stone");
        fill(activity, "Email", "bob@citygym.example");
        choose(activity, "Gender", "Male");
        acceptTerms(activity);
        tapRegister(activity);
        waitFor("the membership", () -> PuttiMember.getInstance().isMemberLoggedIn()
                && member("m2").getAsJsonObject("businesses").has("R-1001"));
        // The request log must contain the validate call with the email in its query string, and
        // must not contain the typed password anywhere.
        assertTrue(server.log.toString().contains("/v1/member/validate?member_email="));
        assertFalse(server.log.toString().contains("bobpass123"));
    }

    @Test
    public void newMemberFillsTheFormReadsTermsAndRegisters() throws Exception {
        MainActivity activity = open("1001");
        tapTab(activity, "Members");
        enterEmail(activity, "dee@example.org");
        waitFor("the sign-up offer", () -> dialogMessage() != null);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor("the form", () -> find(activity, NewSignUpFragment.class) != null && fieldsShown(activity));

        fill(activity, "Name", "Dee");
        tapRegister(activity);
        // The checks run in a fixed order: terms first (dialog), then required fields (toast),
        // then password length. The toast asks for at least 8 characters, so "short" (5) fails and
        // "deepass12" (9) passes.
        assertEquals("Please accept our Terms and Conditions", dialogMessage());
        closeDialog();
        acceptTerms(activity);
        tapRegister(activity);
        // Missing required fields are reported with a toast rather than a dialog, so the wait
        // reads ShadowToast.
        waitFor("the required fields message", () -> activity.getString(R.string.msg_required_filed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        fill(activity, "Surname", "Ray");
        fill(activity, "Email", "dee@example.org");
        fill(activity, "Password", "short");
        tapRegister(activity);
        assertEquals("Password too short! Please enter a minimum of 8 characters", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        fill(activity, "Password", "deepass12");
        // The birthday row opens a DatePickerDialog. Its month argument is zero-based, so 4 is
        // May; the server check later only looks at the "1995" prefix.
        row(activity, "Birthday").performClick();
        idle();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1995, 4, 20);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        choose(activity, "Gender", "Female");
        choose(activity, "Interests", "Music");

        // Opens the terms screen from the form's terms link; Back must return to the same form,
        // since the following register succeeds without any field being filled again.
        find(activity, NewSignUpFragment.class).getView().findViewById(R.id.terms_conditions_text_view).performClick();
        waitFor("the terms", () -> find(activity, NewTermsAndConditionsFragment.class) != null);
        assertTrue(visibleTexts(find(activity, NewTermsAndConditionsFragment.class).getView()).toString().contains("house rules"));
        activity.onBackPressed();
        waitFor("the form again", () -> find(activity, NewTermsAndConditionsFragment.class) == null);

        tapRegister(activity);
        // m4 is the id expected for the newly created member; the wait needs both the login and
        // the server entry.
        waitFor("the new member", () -> PuttiMember.getInstance().isMemberLoggedIn() && member("m4") != null);
        assertTrue(member("m4").getAsJsonObject("businesses").getAsJsonObject("R-1001").get("birthday").getAsString().startsWith("1995"));
        assertEquals("Music", member("m4").getAsJsonObject("businesses").getAsJsonObject("R-1001").getAsJsonArray("interests").get(0).getAsString());
    }

    @Test
    public void forgotPasswordSendsTheReset() throws Exception {
        MainActivity activity = open("1001");
        tapTab(activity, "Members");
        enterEmail(activity, "ann@harbourcafe.example");
        // An empty password is used only to stay on the password step; its error dialog is closed
        // before the forgot-password link is tapped.
        NewSignInPasswordFragment step = enterPassword(activity, "");
        closeDialog();
        step.getView().findViewById(R.id.forgot_password_text_view).performClick();
        waitFor("the reset step", () -> find(activity, NewForgotPasswordFragment.class) != null);
        View reset = find(activity, NewForgotPasswordFragment.class).getView();
        ((EditText) reset.findViewById(R.id.email_text_field)).setText("ann@harbourcafe.example");
        reset.findViewById(R.id.btn_reset_password).performClick();
        waitFor("the reset message", () -> activity.getString(R.string.msg_password_reset_success).equals(dialogMessage()));
        // The reset is confirmed twice: by the success dialog and by the address appearing in the
        // server's "resets" state.
        assertTrue(server.state.get("resets").toString().contains("ann@harbourcafe.example"));
    }

    @Test
    public void forcedLoginAtStartBuildsTheAppOnceSignedIn() throws Exception {
        // App 1005 forces login at start: the membership container is the top layer and no bottom
        // fragment exists until sign-in.
        MainActivity activity = open("1005");
        assertTrue(top(activity) instanceof NewMembershipContainerFragment);
        assertEquals(null, bottom(activity));
        waitFor("the email step", () -> find(activity, NewSignInEmailFragment.class) != null);
        assertTrue(find(activity, NewSignInEmailFragment.class).getView().findViewById(R.id.email_text_field).isShown());
        enterEmail(activity, "ann@harbourcafe.example");
        enterPassword(activity, "annpass123");
        // After sign-in the top layer is removed and About Us is built underneath as the app's
        // first screen.
        waitFor("the app", () -> bottom(activity) instanceof NewAboutUsFragment && top(activity) == null);
        // Reads this device's registration id from shared preferences, then waits until the server
        // lists it under m1's "devices".
        String device = activity.getSharedPreferences("azure", android.content.Context.MODE_PRIVATE).getString("registration_id", null);
        waitFor("this device registered for the member's pushes", () -> member("m1").has("devices") && member("m1").getAsJsonObject("devices").has(device));
    }

    // ---- the registration form

    private static RecyclerView form(MainActivity activity) {
        // The form is measured and laid out again on every call, so rows added since the last pass
        // also exist as children before row iterates getChildCount.
        RecyclerView form = find(activity, NewSignUpFragment.class).getView().findViewById(R.id.input_fields_list);
        // A screen tall enough for every row.
        form.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        form.layout(0, 0, 480, 6000);
        return form;
    }

    private static boolean fieldsShown(MainActivity activity) {
        RecyclerView form = find(activity, NewSignUpFragment.class).getView().findViewById(R.id.input_fields_list);
        // Needs an adapter with more than one item; a missing adapter, or one with zero or one
        // item, counts as not yet shown.
        return form.getAdapter() != null && form.getAdapter().getItemCount() > 1;
    }

    /** The row of the field labelled label. */
    private static View row(MainActivity activity, String label) {
        // An editable row matches when its hint with every asterisk removed equals the label
        // exactly, so "Name*" matches "Name". A display-only row matches when any of its visible
        // texts contains the label. The first match wins, and an AssertionError is thrown when no
        // child matches.
        RecyclerView form = form(activity);
        for (int i = 0; i < form.getChildCount(); i++) {
            View row = form.getChildAt(i);
            TextView edit = row.findViewById(R.id.text_field_edit);
            TextView view = row.findViewById(R.id.text_field_view);
            // Because && binds tighter than ||, each side of the || is a self-contained test for
            // one kind of row.
            if (edit != null && edit.getHint() != null && edit.getHint().toString().replace("*", "").equals(label)
                    || view != null && visibleTexts(row).toString().contains(label)) {
                return row;
            }
        }
        throw new AssertionError("No field " + label);
    }

    /**
     * Sets the text directly, with no focus change or key events.
     */
    private static void fill(MainActivity activity, String label, String text) {
        ((EditText) row(activity, label).findViewById(R.id.text_field_edit)).setText(text);
    }

    /** Picks option of a select field in the right drawer. */
    private static void choose(MainActivity activity, String label, String option) {
        // Tapping the row opens the option list. Every adapter item equal to option is clicked, so
        // duplicate entries are clicked more than once, and an option that is missing clicks
        // nothing without failing.
        row(activity, label).performClick();
        idle();
        ListView options = find(activity, NewSignUpFragment.class).getView().findViewById(R.id.option_list);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static void acceptTerms(MainActivity activity) {
        // The checkbox is searched for inside the laid-out form and checked directly, without a
        // click.
        RecyclerView form = form(activity);
        ((CheckBox) form.findViewById(R.id.accept_check_box)).setChecked(true);
    }

    private static void tapRegister(MainActivity activity) {
        // The register button lives inside the form's list, so form lays the list out before the
        // button is looked up.
        form(activity).findViewById(R.id.btn_register).performClick();
        idle();
    }
}
