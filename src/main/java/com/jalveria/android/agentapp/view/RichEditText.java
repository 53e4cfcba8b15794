/*
 * Connects an editable text view to a RichTextToolBar in both directions. When the selection
 * moves, the spans at the caret or over the selected range are read, and their size, colour, font
 * and alignment are pushed into the toolbar. When the user makes a pick in the toolbar, a listener
 * applies that value to the selected range through the effect singletons. Typed text is styled by
 * an inner TextWatcher, which passes the toolbar's current values to each effect's onInsertText.
 * HTML is loaded and exported through the converters, using frameScaleFactor. The view and its
 * watcher share the isDeleteCharaters and isOriginal flags.
 */
package com.jalveria.android.agentapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalveria.android.agentapp.utils.FontUtils;
import com.jalveria.android.agentapp.utils.richtext.ConverterHtmlToSpanned;
import com.jalveria.android.agentapp.utils.richtext.ConverterSpannedToHtml;
import com.jalveria.android.agentapp.view.rteffect.LeaddingEffect;
import com.jalveria.android.agentapp.view.rteffect.TextColorEffect;
import com.jalveria.android.agentapp.view.rteffect.TextFontFamilyEffect;
import com.jalveria.android.agentapp.view.rteffect.TextSizeEffect;

public class RichEditText extends AppCompatEditText {
    private RichTextToolBar toolBar;
    /**
     * Set in the watcher's onTextChanged to true when a change inserts no characters. It is read
     * by afterTextChanged of the same edit so that deletions skip style application.
     */
    private boolean isDeleteCharaters = false;
    private RichTextToolBar.EffectChangeListener toolbarListener;
    /**
     * Stays 0 until setFrameScaleFactor is called. It is copied into the static
     * TextSizeEffect.fontScale before typed text is sized and before HTML export, and it is handed
     * to the HTML importer.
     */
    private float frameScaleFactor;

    public RichEditText(Context context) {
        super(context);
        initialize();
    }

    public RichEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    public RichEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initialize();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Both overrides discard the requested typeface and style and load "Helvetica" through
        // FontUtils, so setTypeface cannot change the view's base font; per-character fonts come
        // from spans instead.
        super.setTypeface(FontUtils.getTypeface(getContext(), "Helvetica"));
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(FontUtils.getTypeface(getContext(), "Helvetica"));
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // With no toolbar set, the key is only dispatched. The back key hides the toolbar,
        // detaches its listener so later picks no longer reach this text, and drops focus. Any
        // other key makes the toolbar visible again.
        if (toolBar != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                toolBar.setVisibility(GONE);
                toolBar.setListener(null);
                clearFocus();
            } else {
                toolBar.setVisibility(VISIBLE);
            }
        }
        // The event goes through the view's normal key dispatch, and that result is returned.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Set to true at the end of setTextHTML and cleared by the watcher on the next edit, so it
     * tells whether the text has been edited since the last HTML load.
     */
    private boolean isOriginal = false;

    public boolean isOriginal() {
        return isOriginal;
    }

    private void initialize() {
        // The listener is built once. onSelectionChanged attaches it to the toolbar and the back
        // key detaches it. The size, colour and font callbacks apply the picked value to the
        // current selection range of the editable text, while alignment is handed the whole view.
        toolbarListener = new RichTextToolBar.EffectChangeListener() {
            /**
             * call when font size change
             */
            @Override
            public void onFontSizeChange(int fontSize) {
                TextSizeEffect.getInstance().onApplyEffect(getContext(), getEditableText(), getSelectionStart(), getSelectionEnd(), fontSize);
            }

            /**
             * call when font color change
             */
            @Override
            public void onFontColorChange(int color) {
                TextColorEffect.getInstance().onApplyEffect(getContext(), getEditableText(), getSelectionStart(), getSelectionEnd(), color);
                // Writes the colour back to the toolbar so its swatch matches the colour just
                // applied.
                getToolBar().setFontColor(color);
            }

            /**
             * call when font family change
             */
            @Override
            public void onFontFamilyChange(String typefaceName) {
                TextFontFamilyEffect.getInstance().onApplyEffect(getContext(), getEditableText(), getSelectionStart(), getSelectionEnd(), typefaceName);
            }

            @Override
            public void onAlimentChange(LeaddingEffect.TYPE type) {
                LeaddingEffect.getInstance().onApplyEffect(RichEditText.this, type);
            }
        };
        setRawInputType(655536);
        // Registered here so that every change, including the setText inside setTextHTML, passes
        // through the watcher.
        addTextChangedListener(new DWTextWatcher());
    }

    public RichTextToolBar getToolBar() {
        return toolBar;
    }

    public void setToolBar(RichTextToolBar toolBar) {
        // Only stores the reference. The listener is attached on the next selection change.
        this.toolBar = toolBar;
    }

    /**
     * when selection text change, we update the tool bar here
     */
    @Override
    public void onSelectionChanged(int selectionStart, int selectionEnd) {
        super.onSelectionChanged(selectionStart, selectionEnd);
        // Until a toolbar is set, only the base selection handling runs.
        if (toolBar != null) {
            if (toolBar.getVisibility() != View.VISIBLE) {
                toolBar.setVisibility(View.VISIBLE);
            }
            // Reattached on every selection change, which undoes the detach done by the back key.
            toolBar.setListener(toolbarListener);
            boolean isContinue = false;
            CharacterStyle[] characterStyles;
            RTAbsoluteSizeSpan absoluteSizeSpan;
            ForegroundColorSpan foregroundColorSpan;
            ExtendTypefaceSpan extendTypefaceSpan;
            // For a bare caret after the first character, the toolbar is first reset to 12, black,
            // "Times New Roman" and left alignment. Spans on the preceding character then override
            // those values, so a caret after unstyled text shows the defaults.
            if (selectionStart > 0 && selectionStart == selectionEnd) {
                // seek current style
                characterStyles = getText().getSpans(selectionStart - 1, selectionStart, CharacterStyle.class);
                foregroundColorSpan = null;
                extendTypefaceSpan = null;
                absoluteSizeSpan = null;
                toolBar.setFontSize(12);
                toolBar.setFontColor(Color.BLACK);
                toolBar.setFontName("Times New Roman");
                toolBar.setAligmentType(LeaddingEffect.TYPE.LEFT);
                // Marks the caret case as handled so the range lookup below is skipped.
                isContinue = true;

                // When several spans of the same kind cover the character, the last one returned
                // by getSpans decides the toolbar value.
                for (CharacterStyle character : characterStyles) {
                    if (character instanceof ForegroundColorSpan) {
                        foregroundColorSpan = (ForegroundColorSpan) character;
                        toolBar.setFontColor(foregroundColorSpan.getForegroundColor());
                    } else if (character instanceof ExtendTypefaceSpan) {
                        extendTypefaceSpan = (ExtendTypefaceSpan) character;
                        toolBar.setFontName(extendTypefaceSpan.getName());
                    } else if (character instanceof AbsoluteSizeSpan) {
                        // Any AbsoluteSizeSpan, plain or RTAbsoluteSizeSpan, sets the toolbar size.
                        toolBar.setFontSize(((AbsoluteSizeSpan) character).getSize());
                    }
                }
                // Alignment comes from paragraph spans on the same preceding character, so moving
                // the caret shows the alignment of its paragraph.
                ParagraphStyle[] paragraphStyles = getText().getSpans(selectionStart - 1, selectionStart, ParagraphStyle.class);
                for (ParagraphStyle typeSpan : paragraphStyles) {
                    if (typeSpan instanceof BulletSpan) {
                        toolBar.setAligmentType(LeaddingEffect.TYPE.BULLET);
                    } else if (typeSpan instanceof AlignmentSpan.Standard) {
                        AlignmentSpan.Standard aligment = (AlignmentSpan.Standard) typeSpan;
                        // Center and opposite alignments update the toolbar. A normal alignment
                        // keeps the left alignment set above.
                        switch (aligment.getAlignment()) {
                            case ALIGN_CENTER:
                                toolBar.setAligmentType(LeaddingEffect.TYPE.CENTER);
                                break;
                            case ALIGN_OPPOSITE:
                                toolBar.setAligmentType(LeaddingEffect.TYPE.RIGHT);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            // Reached for a range selection or for a caret at position 0. No defaults are set
            // first, so an attribute with no span in the range keeps the toolbar's previous value.
            // Where several spans of one kind overlap the range, the last one listed wins. For
            // example, a range that is half red and half blue shows whichever ForegroundColorSpan
            // getSpans returns last.
            if (!isContinue) {
                // Empty text has no spans to read, so the toolbar is left as it was.
                if (!TextUtils.isEmpty(getText())) {
                    characterStyles = getText().getSpans(selectionStart, selectionEnd, CharacterStyle.class);
                    for (CharacterStyle character : characterStyles) {
                        if (character instanceof ForegroundColorSpan) {
                            foregroundColorSpan = (ForegroundColorSpan) character;
                            toolBar.setFontColor(foregroundColorSpan.getForegroundColor());
                        } else if (character instanceof ExtendTypefaceSpan) {
                            extendTypefaceSpan = (ExtendTypefaceSpan) character;
                            toolBar.setFontName(extendTypefaceSpan.getName());
                        } else if (character instanceof AbsoluteSizeSpan) {
                            toolBar.setFontSize(((AbsoluteSizeSpan) character).getSize());
                        }
                    }
                    ParagraphStyle[] paragraphStyles = getText().getSpans(selectionStart, selectionEnd, ParagraphStyle.class);
                    for (ParagraphStyle typeSpan : paragraphStyles) {
                        if (typeSpan instanceof BulletSpan) {
                            toolBar.setAligmentType(LeaddingEffect.TYPE.BULLET);
                        } else if (typeSpan instanceof AlignmentSpan.Standard) {
                            AlignmentSpan.Standard aligment = (AlignmentSpan.Standard) typeSpan;
                            switch (aligment.getAlignment()) {
                                case ALIGN_CENTER:
                                    toolBar.setAligmentType(LeaddingEffect.TYPE.CENTER);
                                    break;
                                case ALIGN_OPPOSITE:
                                    toolBar.setAligmentType(LeaddingEffect.TYPE.RIGHT);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * beforeTextChanged records the caret and notifies the effects of a single-character deletion.
     * onTextChanged flags deletions. afterTextChanged either cleans up a deleted zero-width space
     * or styles the newly inserted run from the toolbar.
     */
    private class DWTextWatcher implements TextWatcher {
        /**
         * The character removed by the last single-character deletion. afterTextChanged compares
         * it with U+200B and resets it to a space once that case is handled.
         */
        private char deletedChar;
        /**
         * Despite its name, this holds the caret position from before the change, clamped to 0,
         * not a length.
         */
        private int beforeChangeTextLength = 0;

        @Override
        public void afterTextChanged(Editable s) {
            RichEditText.this.isOriginal = false;
            int curextPosition = Selection.getSelectionStart(getText());
            // The distance the caret moved during the edit is taken as the number of inserted
            // characters. For example, with the caret at 5, pasting "abc" moves it to 8, so count
            // is 3 and start is 8.
            int count = Math.abs(curextPosition - beforeChangeTextLength);
            // Nothing was inserted, or the edit was a deletion, so no styling is applied. If the
            // deleted character was the zero-width space U+200B, the character before the caret is
            // removed too. That delete runs through this watcher again, and deletedChar is reset
            // to a space only after it returns.
            if (count == 0 || isDeleteCharaters) {
                if (deletedChar == '\u200b') {
                    s.delete(curextPosition - 1, curextPosition);
                    deletedChar = ' ';
                }
                return;
            }
            int start = curextPosition;
            // getSelectionStart gives -1 when there is no selection, so the position is clamped to
            // 0.
            if (start < 0) start = 0;
            if (start > 0) {
                char character = s.charAt(start - 1);
                // After a newline, a zero-width space is appended at the end of the text and no
                // effects are applied for this edit; the append itself passes through the watcher
                // again.
                if (character == '\n') {
                    s.append("\u200b");
                    return;
                }
                // The range from before to start covers the last inserted character, just left of
                // the caret. Here only an RTAbsoluteSizeSpan counts as a size, while
                // onSelectionChanged accepts any AbsoluteSizeSpan.
                int before = start - 1;
                RTAbsoluteSizeSpan absoluteSizeSpan = null;
                ForegroundColorSpan foregroundColorSpan = null;
                ExtendTypefaceSpan extendTypefaceSpan = null;
                CharacterStyle[] spans = s.getSpans(before, start, CharacterStyle.class);
                for (CharacterStyle characterStyle : spans) {
                    if (characterStyle instanceof ForegroundColorSpan) {
                        foregroundColorSpan = (ForegroundColorSpan) characterStyle;
                    } else if (characterStyle instanceof RTAbsoluteSizeSpan) {
                        absoluteSizeSpan = (RTAbsoluteSizeSpan) characterStyle;
                    } else if (characterStyle instanceof ExtendTypefaceSpan) {
                        extendTypefaceSpan = (ExtendTypefaceSpan) characterStyle;
                    }
                }
                // A size of -1 from the toolbar is treated as "no value" and passed as null; every
                // colour, white (-1) included, is passed on. The spans found on the preceding
                // character are handed to each effect along with the toolbar value.
                TextColorEffect.getInstance().onInsertText(RichEditText.this, start, count, foregroundColorSpan, toolBar.getFontColor());
                // The field is static and shared by every view, so it is set from this view's
                // factor immediately before the size effect runs.
                TextSizeEffect.fontScale = RichEditText.this.frameScaleFactor;
                TextSizeEffect.getInstance().onInsertText(RichEditText.this, start, count, absoluteSizeSpan, toolBar.getFontSize() == -1 ? null : toolBar.getFontSize());
                TextFontFamilyEffect.getInstance().onInsertText(RichEditText.this, start, count, extendTypefaceSpan, toolBar.getFontName());
                // Alignment uses only the toolbar value; no span found here is passed to it.
                LeaddingEffect.getInstance().onInsertText(RichEditText.this, start, count, toolBar.getAligmentType());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            int curPosition = Selection.getSelectionStart(RichEditText.this.getText());
            if (curPosition < 0) curPosition = 0;
            beforeChangeTextLength = curPosition;
            // count - after == 1 means the change removes exactly one more character than it adds;
            // a plain backspace gives count 1 and after 0. Each effect is told the caret position
            // before the text changes.
            if (count - after == 1 || (s.length() == 0 && curPosition > 0)) {
                deletedChar = s.charAt(start);
                TextSizeEffect.getInstance().onBeforeDeleteText(RichEditText.this, curPosition, null);
                TextColorEffect.getInstance().onBeforeDeleteText(RichEditText.this, curPosition, null);
                TextFontFamilyEffect.getInstance().onBeforeDeleteText(RichEditText.this, curPosition, null);
                LeaddingEffect.getInstance().onBeforeDeleteText(RichEditText.this, curPosition, null);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of new characters, so any change that adds none is flagged as a
            // deletion.
            RichEditText.this.isDeleteCharaters = count == 0;
            // Once the text is empty, every remaining character span is removed, so the next typed
            // text starts without leftover styles.
            if (RichEditText.this.getText().toString().isEmpty()) {
                CharacterStyle[] spans = RichEditText.this.getText().getSpans(0, RichEditText.this.getText().length(), CharacterStyle.class);
                for (CharacterStyle span : spans) {
                    RichEditText.this.getText().removeSpan(span);
                }
            }
        }
    }

    public String getTextHTML() {
        Editable spanText = getEditableText();
        // The static font scale is shared, so it is set to this view's factor before converting.
        TextSizeEffect.fontScale = this.frameScaleFactor;
        return new ConverterSpannedToHtml(this.getContext()).convert(spanText);
    }

    /**
     * The flag is set after setText, which runs the watcher, so afterTextChanged does not clear
     * the flag during this call.
     */
    public void setTextHTML(String html) {
        // The importer receives the scale factor directly, so setFrameScaleFactor must be called
        // before loading.
        Spanned spanned = new ConverterHtmlToSpanned(this.getContext()).convert(html, this.frameScaleFactor);
        setText(spanned);
        this.isOriginal = true;
    }

    public void setFrameScaleFactor(float frameScaleFactor) {
        this.frameScaleFactor = frameScaleFactor;
    }
}
