/*
 * Maps a settings object parsed by Gson from the keys "enable", "yes" and "no". The two nested
 * types carry the fee, button label and message for each choice. There are only getters, so values
 * come solely from deserialization.
 */
package com.jalveria.android.agentapp.entity;

import com.google.gson.annotations.SerializedName;

public class S811Setting {

    /**
     * Boxed Integer, so it is null when the key is absent. Unboxing it without a check would throw
     * NullPointerException.
     */
    @SerializedName("enable")
    private Integer enable;

    @SerializedName("yes")
    private Yes yes;

    @SerializedName("no")
    private No no;

    public Integer getEnable() {
        return enable;
    }

    public Yes getYes() {
        return yes;
    }

    public No getNo() {
        return no;
    }

    /**
     * Inner, non-static class; the "no" branch below holds withoutFee in place of fee.
     */
    public class Yes {
        @SerializedName("fee")
        private double fee;

        @SerializedName("buttonLabel")
        private String buttonLabel;

        @SerializedName("message")
        private String message;

        public double getFee() {
            return fee;
        }

        public String getButtonLabel() {
            return buttonLabel;
        }

        public String getMessage() {
            return message;
        }
    }

    public class No {
        @SerializedName("withoutFee")
        private double withoutFee;

        @SerializedName("buttonLabel")
        private String buttonLabel;

        @SerializedName("message")
        private String message;

        public double getWithoutFee() {
            return withoutFee;
        }

        public String getButtonLabel() {
            return buttonLabel;
        }

        public String getMessage() {
            return message;
        }
    }
}
