package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.jalveria.android.agentapp.service.parser.SignFrameDeserializer;
import com.jalveria.android.agentapp.service.parser.SignFrameSerializer;
import com.jalveria.android.agentapp.view.RichEditText;
import com.jalveria.android.agentapp.view.RichTextToolBar;
import com.jalveria.android.agentapp.view.rteffect.LeaddingEffect;
import com.jalveria.android.agentapp.view.sign.SignFrameItem;

import org.junit.Test;

import java.util.List;

/** The rules of the sign editor's frames (geometry, JSON, clone) and of the flyer's rich text (HTML round trip, toolbar). */
public class DesignRulesTest extends AppTest {

    /** 100x40 at scale 2, turned 90 degrees, its rotated corner at (300, 100): the centre is (260, 200). */
    private static final String FRAME = "{\"id\":\"f1\",\"type\":\"text\",\"left\":300,\"top\":100,\"width\":100,\"height\":40,"
            + "\"scaleX\":2,\"scaleY\":2,\"angle\":90,\"text\":\"FOR SALE\",\"fill\":\"#C8102E\",\"fontWeight\":\"bold\"}";

    private static final Gson FRAMES = new GsonBuilder().registerTypeAdapter(SignFrameItem.class, new SignFrameSerializer())
            .registerTypeAdapter(SignFrameItem.class, new SignFrameDeserializer()).create();

    private static List<Float> place(SignFrameItem item) {
        return List.of((float) Math.round(item.getX() * 1000) / 1000, (float) Math.round(item.getY() * 1000) / 1000);
    }

    /** The rotated corner becomes the unrotated corner about the centre, and back; unturned frames keep their place. */
    @Test
    public void pivotConversionsKeepTheCentre() {
        SignFrameItem item = new Gson().fromJson(FRAME, SignFrameItem.class);
        item.convertPivoxToCenter();
        assertEquals(List.of(160f, 160f), place(item));
        item.convertPivoxToLeftTop();
        assertEquals(List.of(300f, 100f), place(item));
        item.setRotation(0);
        item.convertPivoxToCenter();
        assertEquals(List.of(300f, 100f), place(item));
    }

    /** Read in centre form, written back in corner form with the canvas keys, the item itself left as it was. */
    @Test
    public void serialisationRoundTrip() {
        SignFrameItem item = FRAMES.fromJson(FRAME, SignFrameItem.class);
        assertEquals(List.of(160f, 160f), place(item));
        JsonObject json = FRAMES.toJsonTree(item).getAsJsonObject();
        assertEquals(List.of(300f, 100f), List.of((float) Math.round(json.get("left").getAsFloat()), (float) Math.round(json.get("top").getAsFloat())));
        assertEquals(List.of("90.0", "2.0", "bold", "#C8102E"), List.of(json.get("angle").getAsString(), json.get("scaleX").getAsString(),
                json.get("fontWeight").getAsString(), json.get("fill").getAsString()));
        assertEquals(List.of(160f, 160f), place(item));
        assertEquals(List.of(160f, 160f), place(FRAMES.fromJson(json, SignFrameItem.class)));
    }

    /** A clone has the same values, and changing it leaves the original alone. */
    @Test
    public void cloneIsAnIndependentCopy() {
        SignFrameItem item = FRAMES.fromJson(FRAME, SignFrameItem.class);
        SignFrameItem clone = item.clone();
        assertNotSame(item, clone);
        assertEquals(FRAMES.toJson(item), FRAMES.toJson(clone));
        clone.setText("SOLD");
        clone.setFillColor("#000000");
        clone.setX(0);
        assertEquals(List.of("FOR SALE", "#C8102E", 160f), List.of(item.getText(), item.getFillColor(), place(item).get(0)));
    }

    private RichEditText editor(float scale) {
        RichEditText text = new RichEditText(context);
        text.setFrameScaleFactor(scale);
        return text;
    }

    /** Paragraph alignment, bullets, size (template pixels, shown at the frame's scale), colour, family and escapes come back as written. */
    @Test
    public void richTextHtmlRoundTrip() {
        String html = "<p style=\"text-align:center\"><span style=\"font-size:20px;color:#C8102E;font-family:Gotham\">JUST LISTED</span></p>"
                + "<p>3&nbsp;&nbsp;beds &amp; 2 baths, caf&#233;</p><ul><li>Pool</li><li>Garage</li></ul><p style=\"text-align:right\">Call now</p>";
        RichEditText text = editor(2f);
        text.setTextHTML(html);
        assertEquals("JUST LISTED\n3  beds & 2 baths, caf\u00e9\nPool\nGarage\nCall now", text.getText().toString());
        assertEquals(html, text.getTextHTML());
    }

    /** The caret in a normal paragraph after a centred one shows left alignment; typing takes the toolbar's colour, white included. */
    @Test
    public void toolbarFollowsTheCaretAndColoursTyping() {
        RichEditText text = editor(1f);
        RichTextToolBar bar = new RichTextToolBar(context);
        text.setToolBar(bar);
        text.setTextHTML("<p style=\"text-align:center\">JUST LISTED</p><p>Call now</p>");
        text.setSelection(3);
        assertEquals(LeaddingEffect.TYPE.CENTER, bar.getAligmentType());
        text.setSelection(text.length());
        assertEquals(LeaddingEffect.TYPE.LEFT, bar.getAligmentType());
        bar.setFontColor(Color.WHITE);
        text.getText().insert(text.length(), "!");
        ForegroundColorSpan[] colours = text.getText().getSpans(text.length() - 1, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        assertEquals(Color.WHITE, colours[0].getForegroundColor());
    }
}
