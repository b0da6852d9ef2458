/*
 * Robolectric tests cover the home screen that opens after login. They check the user shown in the
 * toolbar, the banners, the marquee notice and the seven menu tiles, and which screen each tile
 * opens. They also check that a refresh pulls the backend's current balance, and how logout
 * behaves. The tests alter backend state through server.user and then act on the UI. tapTile is
 * public so other test classes can reach a service by its tile title.
 */
package com.pelbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelbero.BackendTest;
import com.pelbero.R;
import com.pelbero.appsession.AppSession;
import com.pelbero.config.AppConfig;
import com.pelbero.fragments.HomeFragment;
import com.pelbero.ipaydmr.activity.MoneyIPayActivity;
import com.pelbero.model.MenuItem;
import com.pelbero.paytm.activity.AddMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sweet.SweetAlert;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest extends BackendTest {

    /**
     * The services grid lives inside the home fragment but is looked up from the activity.
     */
    private static GridView menu(CustomActivity home) {
        return home.findViewById(R.id.gridviewtab);
    }

    /** Taps the services menu's tile with the given title and returns the screen it opened. */
    public static Intent tapTile(CustomActivity home, String title) {
        // Titles are read from the fragment's freshly built menu list. Index i matches a grid
        // position only while buildMenuItems keeps the order that the grid shows.
        List<MenuItem> tiles = ((HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_container)).buildMenuItems();
        for (int i = 0; i < tiles.size(); i++) {
            if (tiles.get(i).getTitle().equals(title)) {
                // The index is passed as both position and id, and no view is passed, so the
                // grid's click listener runs as if that tile were tapped.
                menu(home).performItemClick(null, i, i);
                // Robolectric hands over and removes the next started intent, so each tap's intent
                // can be read only once; it is null if the tap started nothing.
                return shadowOf(home).getNextStartedActivity();
            }
        }
        // An unknown title fails the test instead of returning null.
        throw new AssertionError("no tile " + title);
    }

    @Test
    public void homeShowsTheUserTheMenuTheBannersAndTheNotices() throws Exception {
        CustomActivity home = openHome("9876543210", "secret123");
        assertEquals("Asha Rao", home.toolbar.getTitle().toString());
        // The subtitle joins the main balance and the DMR balance with a middle dot; for the main
        // user that is 1500.00 and 250.00.
        assertEquals("Main ₹ 1500.00  ·  DMR ₹ 250.00", home.toolbar.getSubtitle().toString());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildCount());
        assertTrue(((TextView) home.findViewById(R.id.marqueetext)).getText().toString().contains("Recharges are live"));
        assertEquals(7, menu(home).getCount());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        CustomActivity home = openHome("9876543210", "secret123");
        assertEquals(CashFMoneyActivity.class.getName(), tapTile(home, "Add money").getComponent().getClassName());
        assertEquals(MoneyIPayActivity.class.getName(), tapTile(home, "Money Transfer").getComponent().getClassName());
        Intent talk = tapTile(home, "Talk to us");
        // The support tile opens a web link built from the support number instead of naming a
        // component.
        assertEquals("https://wa.me/18001234567", talk.getDataString());
        GridView grid = menu(home);
        // Positions 1 and 2 are clicked directly, without looking up their titles, so this depends
        // on the grid's order.
        grid.performItemClick(null, 1, 1);
        assertEquals(AddMoneyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 2, 2);
        assertEquals(LoadMoneyPActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void operatorsOfTheTilesServiceOpenTheirRechargeScreen() throws Exception {
        CustomActivity home = openHome("9876543210", "secret123");
        Intent operatorsIntent = tapTile(home, "Mobile");
        // The operators screen is built from the tile's own intent, so the service it shows comes
        // from that intent's extras.
        OperatorsActivity operators = Robolectric.buildActivity(OperatorsActivity.class, operatorsIntent).setup().get();
        assertEquals("Mobile Recharge", operators.toolbar.getTitle().toString());
        GridView grid = operators.findViewById(R.id.gridview);
        // the active prepaid operators only
        assertEquals(3, grid.getCount());
        // Position 1 is the second active prepaid operator, whose id is 2 and whose code is JO.
        grid.performItemClick(null, 1, 1);
        Intent prepaid = shadowOf(operators).getNextStartedActivity();
        assertEquals(PrepaidActivity.class.getName(), prepaid.getComponent().getClassName());
        assertEquals("2", prepaid.getStringExtra(AppConfig.EXTRA_OPERATOR_ID));
        assertEquals("JO", prepaid.getStringExtra(AppConfig.EXTRA_OPERATOR_CODE));
        // The logo extra is the backend's base URL joined with the image path, so it follows
        // whichever port the test server took.
        assertEquals(server.url() + "/img/op_jo.png", prepaid.getStringExtra(AppConfig.EXTRA_OPERATOR_LOGO));
    }

    @Test
    public void refreshShowsTheBalanceTheServerHoldsNow() throws Exception {
        CustomActivity home = openHome("9876543210", "secret123");
        // The balance changes only on the backend, so the new value can reach the toolbar only
        // through the refresh.
        server.user("9876543210").addProperty("balance", "2222.00");
        home.findViewById(R.id.refresh_fab).performClick();
        // startsWith is used because the DMR half of the subtitle follows the main balance.
        waitUntil(() -> home.toolbar.getSubtitle().toString().startsWith("Main ₹ 2222.00"));

        // a reply that comes after the home screen has gone is dropped
        server.user("9876543210").addProperty("balance", "3333.00");
        home.findViewById(R.id.refresh_fab).performClick();
        // commitNow removes the fragment synchronously, before the refresh reply can arrive.
        home.getSupportFragmentManager().beginTransaction().remove(home.getSupportFragmentManager().findFragmentById(R.id.home_container)).commitNow();
        // Even with the UI gone, the reply still updates the stored session's main balance.
        waitUntil(() -> new AppSession(home).getMainBalance().equals("3333.00"));
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() throws Exception {
        CustomActivity home = openHome("9876543210", "secret123");
        // The session id is kept so the test can show it still exists locally after logout.
        String session = new AppSession(home).getSessionId();
        shadowOf(home).clickMenuItem(R.id.action_logout);
        waitUntil(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the stored user id to an empty string.
        assertEquals("", new AppSession(home).getUserId());

        // a later request with the old session is refused
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Logout leaves the session id stored, so this request really sends the old session and
        // the backend's refusal can be seen.
        assertEquals(session, new AppSession(feedback).getSessionId());
        feedback.feedbackSpinner.setSelection(1);
        // Running the main looper lets the spinner's selection listener fire before the text is
        // entered.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        feedback.inputText.setText("Fast service");
        feedback.findViewById(R.id.btn_submit).performClick();
        SweetAlert alert = awaitAlert();
        assertEquals("Your session has expired, please log in again", alert.getContentText());
    }

    @Test
    public void logoutWithoutAnAnswerSaysSoAndStays() throws Exception {
        CustomActivity home = openHome("9876543210", "secret123");
        // With the backend stopped, the logout request gets no answer at all.
        server.stop();
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertEquals(AppConfig.DEFAULT_ERROR_MESSAGE, awaitAlert().getContentText());
        // An unanswered logout shows the default error and keeps the user on the home screen.
        assertFalse(home.isFinishing());
    }
}
