/*
 * Holds an ad configuration read from JSON: two sets of ad unit identifiers keyed "google" and
 * "facebook", an integer type, and a message block with a package, two button labels and text.
 * Each class prints itself as JSON through a fresh Gson. That Gson ignores the @Expose marks,
 * because they only take effect on a Gson built to exclude unexposed fields. Object fields absent
 * from the input stay null.
 */
package com.telvonor.money.plan.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class AdsModel {
    @Expose
    @SerializedName("google")
    private AdsModel.AdIdModel google;
    @Expose
    @SerializedName("facebook")
    private AdsModel.AdIdModel facebook;
    /**
     * Stays 0 when the key is missing, since Gson leaves an unmatched primitive field at its
     * default.
     */
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("msg")
    private AdsModel.Msg msg;

    public final AdsModel.AdIdModel getGoogle() {
        return this.google;
    }

    public final void setGoogle(AdsModel.AdIdModel google) {
        this.google = google;
    }

    public final AdsModel.AdIdModel getFacebook() {
        return this.facebook;
    }

    public final void setFacebook(AdsModel.AdIdModel facebook) {
        this.facebook = facebook;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final AdsModel.Msg getMsg() {
        return this.msg;
    }

    public final void setMsg(AdsModel.Msg msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // A new Gson per call serializes every non-null field, including the nested google,
        // facebook and msg objects; null fields are left out of the output.
        String json = (new Gson()).toJson(this);
        return json;
    }

    /**
     * A non-static inner class, so each instance holds a hidden reference to an AdsModel; Gson
     * skips that synthetic field when writing JSON.
     */
    public final class AdIdModel {
        @Expose
        @SerializedName("id_footer")
        private String idFooter;
        @Expose
        @SerializedName("id_full")
        private String idFull;
        @Expose
        @SerializedName("app_unit_id")
        private String appUnitId;

        public final String getIdFooter() {
            return this.idFooter;
        }

        public final void setIdFooter(String idFooter) {
            this.idFooter = idFooter;
        }

        public final String getIdFull() {
            return this.idFull;
        }

        public final void setIdFull(String idFull) {
            this.idFull = idFull;
        }

        public final String getAppUnitId() {
            return this.appUnitId;
        }

        public final void setAppUnitId(String appUnitId) {
            this.appUnitId = appUnitId;
        }

        @Override
        public String toString() {
            String json = (new Gson()).toJson(this);
            return json;
        }
    }

    /**
     * Has the same inner-class shape as AdIdModel. Here "msg" is a plain string, separate from the
     * outer msg object that holds this class.
     */
    public final class Msg {
        @Expose
        @SerializedName("pkg")
        private String pkg;
        @Expose
        @SerializedName("btnNega")
        private String btnNega;
        @Expose
        @SerializedName("btnPos")
        private String btnPos;
        @Expose
        @SerializedName("msg")
        private String msg;

        public final String getPkg() {
            return this.pkg;
        }

        public final void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public final String getBtnNega() {
            return this.btnNega;
        }

        public final void setBtnNega(String btnNega) {
            this.btnNega = btnNega;
        }

        public final String getBtnPos() {
            return this.btnPos;
        }

        public final void setBtnPos(String btnPos) {
            this.btnPos = btnPos;
        }

        public final String getMsg() {
            return this.msg;
        }

        public final void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            String json = (new Gson()).toJson(this);
            return json;
        }
    }
}
