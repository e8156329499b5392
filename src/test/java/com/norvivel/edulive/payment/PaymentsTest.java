/*
 * Payments, each from the app's start with a seeded user: the drawer's purchase
 * screen, a subscription's payment plans, the free trial, a discount code and wallet money, paying
 * (the gateway stand-in answers unpaid; a payable of 0 goes through the free endpoint) and the
 * payment history. What the user holds is checked in the stand-in backend's data.
 */
package com.norvivel.edulive.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivel.edulive.AppTest;
import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.ApplyDiscountActivity;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.OrderSummaryActivity;
import com.norvivel.edulive.ViewActivity.PaymentHistoryActivity;
import com.norvivel.edulive.ViewActivity.PaymentPlanActivity;
import com.norvivel.edulive.ViewActivity.ProfileActivity;
import com.norvivel.edulive.ViewActivity.PurchaseActivity;
import com.norvivel.edulive.ViewActivity.SingleSubscriptionActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A common phone's screen, so that a subscription's three plans are all on it. */
@Config(qualifiers = "w360dp-h640dp")
public class PaymentsTest extends AppTest {
    /** Farhan (HSC): holds HSC Biology Special for 12 more days, 600 Taka in the wallet, no trial yet. */
    private static final String FARHAN = "8801744444444";
    /** Rahim: past payments for two subscriptions and two catalog courses. */
    private static final String RAHIM = "8801712345678";
    /**
     * Id of HSC 2025 Complete Package, the subscription that openPlans opens; heldEntry looks it
     * up in the user's subscriptions array in the backend data.
     */
    private static final String HSC_COMPLETE = "65d000000000000000000001";

    @Test
    public void purchaseScreenListsTheGoalsSubscriptionsAndOpensOne() {
        PurchaseActivity purchase = openPurchase(home(FARHAN));
        RecyclerView list = purchase.findViewById(R.id.rvPlusSubscription);
        // The list fills asynchronously, so the test waits for all three rows before reading
        // titles by position.
        waitFor("the subscriptions", () -> list.getChildCount() == 3);
        assertEquals("HSC 2025 Complete Package", text(list.getChildAt(0), R.id.subscription_title));
        assertEquals("HSC Biology Special", text(list.getChildAt(1), R.id.subscription_title));

        list.getChildAt(1).performClick();
        // The tap only queues an intent, so getNextStartedActivity reads it without opening the
        // details screen.
        Intent details = shadowOf(purchase).getNextStartedActivity();
        assertEquals(SingleSubscriptionActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("65d000000000000000000002", details.getStringExtra("subscriptionId"));
        // The -1 default tells a missing extra apart from a 0 flag; 1 matches the subscription the
        // user already holds.
        assertEquals(1, details.getIntExtra("isPaid", -1));
    }

    @Test
    public void choosingAPlanOpensTheDiscountScreenWithItsPrice() {
        PaymentPlanActivity plans = openPlans(home(FARHAN));
        RecyclerView list = plans.findViewById(R.id.payment_plan_list);
        // Each row's label and price are joined, so one comparison checks the order (yearly first)
        // and the grouped price format, as in Tk. 4,050.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(text(list.getChildAt(i), R.id.card_option_text) + " " + text(list.getChildAt(i), R.id.subscription_plan_price));
        }
        assertEquals(List.of("1 Year Tk. 4,050", "6 Months Tk. 2,200", "1 Month Tk. 500"), shown);

        list.getChildAt(1).performClick();
        Intent discount = shadowOf(plans).getNextStartedActivity();
        assertEquals(ApplyDiscountActivity.class.getName(), discount.getComponent().getClassName());
        // The price goes on as a plain string, so Tk. 2,200 arrives as 2200.
        assertEquals("2200", discount.getStringExtra("PLAN_PRICE"));
        assertEquals("65f000000000000000000002", discount.getStringExtra("PLAN_ID"));
    }

    @Test
    public void freeTrialStartsOnceAndARefusalIsNotTakenForSuccess() {
        PaymentPlanActivity plans = openPlans(home(FARHAN));
        plans.findViewById(R.id.payment_plan_free_trial_button).performClick();
        // The trial request answers asynchronously, so the test waits until the screen has queued
        // its next activity.
        waitFor("the trial", () -> shadowOf(plans).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(plans).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Your 3 days free trial of HSC 2025 Complete Package has started", ShadowToast.getTextOfLatestToast());
        // After the trial, the backend holds an entry for the package that is marked as a trial.
        assertTrue(heldEntry(FARHAN, HSC_COMPLETE).get("isTrial").getAsBoolean());

        // the same screen again: the backend refuses a second trial, and the app stays put
        PaymentPlanActivity again = launch(PaymentPlanActivity.class, plans.getIntent());
        // A fresh screen on the same intent; the drain clears the intents left from the first
        // screen, so the null check below sees only what this screen starts.
        drainStarted(again);
        again.findViewById(R.id.payment_plan_free_trial_button).performClick();
        // The refusal shows only as the generic error toast, so the wait matches that text.
        waitFor("the refusal", () -> "Something went wrong. Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).peekNextStartedActivity());
        // No new activity and a screen that is not finishing together show that the refusal was
        // handled as a failure.
        assertFalse(again.isFinishing());
    }

    @Test
    public void discountCodeAndWalletMoneyLowerThePayableAmount() {
        // Row 1 is the 6 Months plan, so the payable starts at 2200.
        ApplyDiscountActivity discount = openDiscount(openPlans(home(FARHAN)), 1);
        TextView discounted = discount.findViewById(R.id.discounted_price);

        applyDiscount(discount, R.id.coupon_card, R.id.coupon_input_edittext, "save100");
        waitFor("the code's discount", () -> "You received 100 Taka discount".equals(ShadowToast.getTextOfLatestToast()));
        // 2200 − 100 = 2100, shown grouped as Tk. 2,100.
        assertEquals("Tk. 2,100", discounted.getText().toString());

        applyDiscount(discount, R.id.coupon_card, R.id.coupon_input_edittext, "nosuchcode");
        waitFor("the refusal", () -> "Invalid coupon".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown code keeps the earlier discount in place, so the price stays at 2,100.
        assertEquals("Tk. 2,100", discounted.getText().toString());

        applyDiscount(discount, R.id.wallet_card, R.id.wallet_input_edittext, "200");
        waitFor("the wallet discount", () -> "You received 200 Taka discount".equals(ShadowToast.getTextOfLatestToast()));
        // Wallet money is taken off after the code: 2100 − 200 = 2000.
        assertEquals("Tk. 2,000", discounted.getText().toString());

        discount.findViewById(R.id.proceed_button).performClick();
        Intent summary = shadowOf(discount).getNextStartedActivity();
        // The payable goes on as an int that already has both discounts taken off.
        assertEquals(2000, summary.getIntExtra("PAYABLE_AMOUNT", -1));
        assertEquals("", summary.getStringExtra("COUPON_CODE"));
        assertEquals("200", summary.getStringExtra("WALLET_AMOUNT"));
    }

    @Test
    public void payingFailsAtTheGatewayAndAPayableOfZeroGoesThroughTheFreeEndpoint() {
        MainActivity main = home(FARHAN);
        // the drawer's wallet card fetches the balance the order screen checks wallet money against
        NavigationView nav = main.findViewById(R.id.nav_view);
        TextView balance = nav.getHeaderView(0).findViewById(R.id.wallet_balance_text);
        nav.getHeaderView(0).findViewById(R.id.wallet_balance_card).performClick();
        // The header shows the balance as a decimal, so 600 Taka reads 600.0. contentEquals
        // compares the CharSequence directly.
        waitFor("the wallet balance", () -> "600.0".contentEquals(balance.getText()));
        // Row 2 is the 1 Month plan at 500 Taka, with no discount yet.
        ApplyDiscountActivity discount = openDiscount(openPlans(main), 2);

        discount.findViewById(R.id.proceed_button).performClick();
        OrderSummaryActivity order = follow(discount);
        // Intents queued while the order screen opened are cleared, so the null check after the
        // gateway's answer sees only what the purchase tap starts.
        drainStarted(order);
        order.findViewById(R.id.purchase_button).performClick();
        // String.valueOf turns a missing toast into the text "null", so the wait keeps polling
        // instead of throwing.
        waitFor("the gateway's answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not paid"));
        assertNull(shadowOf(order).peekNextStartedActivity());
        // A failed payment leaves the user with no entry for the package.
        assertNull(heldEntry(FARHAN, HSC_COMPLETE));

        // On the same discount screen, 500 of the 600 wallet Taka bring the 500 plan down to 0.
        applyDiscount(discount, R.id.wallet_card, R.id.wallet_input_edittext, "500");
        waitFor("the wallet discount", () -> "You received 500 Taka discount".equals(ShadowToast.getTextOfLatestToast()));
        discount.findViewById(R.id.proceed_button).performClick();
        OrderSummaryActivity free = follow(discount);
        free.findViewById(R.id.purchase_button).performClick();
        waitFor("the free purchase", () -> shadowOf(free).peekNextStartedActivity() != null);
        assertEquals("purchase successful", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
        // 600 − 500 = 100 is left in the wallet.
        assertEquals(100, user(FARHAN).get("walletAmount").getAsInt());
        // The entry now exists and is a paid one, no longer a trial.
        assertFalse(heldEntry(FARHAN, HSC_COMPLETE).get("isTrial").getAsBoolean());
    }

    @Test
    public void paymentHistoryShowsSubscriptionsAndCatalogCourses() {
        MainActivity main = home(RAHIM);
        main.findViewById(R.id.profile_item_container).performClick();
        ProfileActivity profile = follow(main);
        // The profile loads its content asynchronously, so the My Subscriptions view is looked up
        // only once it exists.
        waitFor("the profile", () -> profile.findViewById(R.id.tvMySubscriptions) != null);
        profile.findViewById(R.id.tvMySubscriptions).performClick();
        PaymentHistoryActivity history = follow(profile);

        // Page 0 lists the subscription payments.
        RecyclerView subscriptions = visiblePage(history, 0);
        waitFor("the subscription payments", () -> subscriptions.getChildCount() == 2);
        View latest = subscriptions.getChildAt(0);
        assertEquals("HSC 2025 Complete Package", text(latest, R.id.tvPaymentTitle));
        assertEquals("Trans ID: 000001-000001-900001", text(latest, R.id.tvTransactionId));
        assertEquals("Validity: 31-12-2030", text(latest, R.id.tvValidity));
        // The history shows the amount without thousands grouping, unlike the plan and discount
        // screens.
        assertEquals("Tk. 4050", text(latest, R.id.tvPaymentAmount));
        assertEquals("HSC 2023 Crash Course", text(subscriptions.getChildAt(1), R.id.tvPaymentTitle));

        ViewPager2 pager = history.findViewById(R.id.viewpager_payment_history);
        // false switches pages without smooth scrolling; visiblePage still waits for the page's
        // view to exist.
        pager.setCurrentItem(1, false);
        RecyclerView courses = visiblePage(history, 1);
        waitFor("the catalog course payments", () -> courses.getChildCount() == 2);
        assertEquals("HSC ICT Crash Course", text(courses.getChildAt(0), R.id.tvPaymentTitle));
        assertEquals("HSC Bangla Literature", text(courses.getChildAt(1), R.id.tvPaymentTitle));
    }

    // ---------------------------------------------------------------- the way there

    /** The app's start with the user's session: the splash screen hands on to MainActivity. */
    private MainActivity home(String phone) {
        // signIn stores the session before launch, so follow returns the MainActivity that the
        // splash screen starts.
        signIn(phone);
        return follow(launch(SplashScreenActivity.class, null));
    }

    /** Drawer → "subscription". */
    private static PurchaseActivity openPurchase(MainActivity main) {
        // Earlier intents are cleared so that follow reads the screen this drawer item opens.
        drainStarted(main);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item's handler without opening the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_subscription, 0);
        return follow(main);
    }

    /** Drawer → subscription → HSC 2025 Complete Package → buy: its payment plans. */
    private static PaymentPlanActivity openPlans(MainActivity main) {
        PurchaseActivity purchase = openPurchase(main);
        RecyclerView list = purchase.findViewById(R.id.rvPlusSubscription);
        // Row 0 is HSC 2025 Complete Package, the subscription all plan tests buy.
        waitFor("the subscriptions", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        SingleSubscriptionActivity details = follow(purchase);
        RecyclerView courses = details.findViewById(R.id.rvSingleSubCourse);
        waitFor("the subscription's details", () -> courses.getChildCount() > 0);
        // Drained before the buy tap, so follow returns the plans screen and not an intent queued
        // while the details loaded.
        drainStarted(details);
        details.findViewById(R.id.btn_purchase).performClick();
        PaymentPlanActivity plans = follow(details);
        RecyclerView planList = plans.findViewById(R.id.payment_plan_list);
        // The wait ends only when all three plans are bound, which the @Config screen size allows.
        waitFor("the plans", () -> planList.getChildCount() == 3);
        return plans;
    }

    /**
     * row counts the plans as they are shown: 0 is the yearly plan, 1 is 6 Months and 2 is 1
     * Month.
     */
    private static ApplyDiscountActivity openDiscount(PaymentPlanActivity plans, int row) {
        RecyclerView list = plans.findViewById(R.id.payment_plan_list);
        list.getChildAt(row).performClick();
        return follow(plans);
    }

    /** Taps a discount card, types the value into its dialog and taps Apply. */
    private static void applyDiscount(Activity screen, int card, int input, String value) {
        screen.findViewById(card).performClick();
        // The latest dialog is the one the card just opened. It is cast to AlertDialog so that its
        // positive button can be found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(input)).setText(value);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Forgets the activities started so far (e.g. the notification permission request). */
    private static void drainStarted(Activity any) {
        // getNextStartedActivity removes each intent it returns, so the loop ends when the queue
        // is empty.
        while (shadowOf(any).getNextStartedActivity() != null) {
            // the list is shared by every activity of the app
        }
    }

    private static RecyclerView visiblePage(PaymentHistoryActivity history, int page) {
        // FragmentStateAdapter tags each page fragment "f" plus its item id. The page counts as
        // ready once that fragment exists and has a view.
        waitFor("page " + page, () -> history.getSupportFragmentManager().findFragmentByTag("f" + page) != null
                && history.getSupportFragmentManager().findFragmentByTag("f" + page).getView() != null);
        return history.getSupportFragmentManager().findFragmentByTag("f" + page).requireView().findViewById(R.id.rvPaymentHistory);
    }

    // ---------------------------------------------------------------- reading

    private static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test at that call.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private JsonObject user(String phone) {
        // Reads the user from the backend data as JSON, so the checks see what was stored rather
        // than what a screen shows.
        return JsonParser.parseString(backend.user(phone)).getAsJsonObject();
    }

    /** The user's entry for the subscription in the backend, or null when there is none. */
    private JsonObject heldEntry(String phone, String subscriptionId) {
        // Matches on subscriptionId and returns the first matching entry.
        for (JsonElement e : user(phone).getAsJsonArray("subscriptions")) {
            if (subscriptionId.equals(e.getAsJsonObject().get("subscriptionId").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}
