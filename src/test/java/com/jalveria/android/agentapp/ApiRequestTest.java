/*
 * Drives the app's v1 request classes through the inherited fetch helper and checks what each one
 * reports. A new card's id or an error code reaches onSuccess or onFail. The card list is read
 * back after each of the four HTTP methods. A missing or unknown session is refused, and the built
 * URL's scheme is checked. Most tests sign in first. sessionHeader records outcomes in order in
 * one list, so the order of its three fetches matters.
 */
package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.UnAuthorizedDialog;
import com.jalveria.android.agentapp.entity.CreditCard;
import com.jalveria.android.agentapp.service.FailMessageFactory;
import com.jalveria.android.agentapp.service.request.RequestGetCardList;
import com.jalveria.android.agentapp.service.request.RequestPostAddCard;
import com.jalveria.android.agentapp.service.request.RequestPostRemoveCard;
import com.jalveria.android.agentapp.service.request.RequestPutUpdateCard;

import backend.AgentBackend;

/**
 * The v1 requests (AbsApiRequest) against the backend stand-in: the envelope, the four methods,
 * the session header and the scheme, through the app's own request classes.
 */
public class ApiRequestTest extends AppTest {

    /**
     * Linear search by card id; returns null when no card has that id, and id itself must not be
     * null because equals is called on it.
     */
    static CreditCard card(List<CreditCard> cards, String id) {
        for (CreditCard card : cards) {
            if (id.equals(card.getCardId())) {
                return card;
            }
        }
        return null;
    }

    /** Code 0 reaches onSuccess with the result; code 1 reaches onFail with the error, whose message shows. */
    @Test
    public void envelopeSuccessAndFailure() {
        signInDemo();
        // Gets one entry per request, in request order: the new card's id as a String on success,
        // or the error code as an Integer on failure.
        List<Object> seen = new ArrayList<>();
        // The same card request is made for two numbers: the first is accepted and the second
        // refused with an error code.
        for (String number : new String[]{"4242424242424242", "4242424242424241"}) {
            fetch(new RequestPostAddCard(context, number, "12", "2040", "Dana Agent", "123", false) {
                @Override
                protected void onSuccess(String cardId) {
                    seen.add(cardId);
                }

                @Override
                protected void onFail(int httpResponseCode, int errorCode) {
                    seen.add(errorCode);
                    // Calling super keeps the default failure handling, which shows the toast that
                    // the last assertion compares with FailMessageFactory's text for that code.
                    super.onFail(httpResponseCode, errorCode);
                }
            });
        }
        assertTrue(((String) seen.get(0)).startsWith("card_"));
        // The Integer entry is compared with the int literal, which autoboxes to an equal Integer.
        assertEquals(408, seen.get(1));
        assertEquals(FailMessageFactory.getMessage(context, 408), ShadowToast.getTextOfLatestToast());
    }

    /** POST adds a card, GET lists it, PUT changes its expiry, DELETE removes it (no cards parse as null). */
    @Test
    public void fourMethods() {
        signInDemo();
        // Passing true as the last flag still yields the new card's id, which the later requests
        // use.
        String id = fetch(new RequestPostAddCard(context, "4242424242424242", "12", "2040", "Dana Agent", "123", true));
        assertEquals("4242", card(fetch(new RequestGetCardList(context)), id).getLast4());
        fetch(new RequestPutUpdateCard(context, id, "11", "2041"));
        assertEquals("2041", card(fetch(new RequestGetCardList(context)), id).getExpYear());
        fetch(new RequestPostRemoveCard(context, id));
        // After the only card is removed, the list request yields null, not an empty list.
        assertNull(fetch(new RequestGetCardList(context)));
    }

    /** Without a session the server refuses (401); a session it no longer knows opens UnAuthorizedDialog. */
    @Test
    public void sessionHeader() {
        List<String> seen = new ArrayList<>();
        // This request has no session yet, so it records "401".
        fetch(cardList(context, seen));
        signInDemo();
        fetch(cardList(context, seen));
        // Clears what the server holds, so the session saved by signInDemo is no longer known to
        // it.
        AgentBackend.reset();
        Intent page = new Intent(context, AccountActivationActivity.class).putExtra("phoneNumber", DEMO_PHONE);
        // The third request runs with a started activity as its context, and UnAuthorizedDialog
        // shows on it.
        fetch(cardList(Robolectric.buildActivity(AccountActivationActivity.class, page).setup().get(), seen));
        assertEquals(Arrays.asList("401", "ok", "401"), seen);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnAuthorizedDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Requests go over https, whatever the server's stored setting says. */
    @Test
    public void requestsUseHttps() {
        // Stored as false, so an https URL shows that the scheme ignores this setting.
        SharedPrefUtil.saveBoolean(context, SharedPrefUtil.KEY_HTTPS_REQUIRE, false);
        String[] url = new String[1];
        // The instance initializer of the anonymous subclass calls buildUrl while it is being
        // built; the request is never executed.
        new RequestGetCardList(context) {
            {
                url[0] = buildUrl();
            }
        };
        assertTrue(url[0], url[0].startsWith("https://"));
    }

    /**
     * Records "ok" or the HTTP status as text, and keeps the default failure handling through
     * super.
     */
    static RequestGetCardList cardList(Context context, List<String> seen) {
        return new RequestGetCardList(context) {
            @Override
            protected void onSuccess(List<CreditCard> cards) {
                seen.add("ok");
            }

            @Override
            protected void onFail(int httpResponseCode, int errorCode) {
                seen.add(String.valueOf(httpResponseCode));
                super.onFail(httpResponseCode, errorCode);
            }
        };
    }
}
