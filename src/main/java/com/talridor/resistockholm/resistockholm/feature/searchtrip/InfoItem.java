/*
 * Holds the texts of one info card: a title, a body and two optional button labels, plus an
 * identifier set after construction.
 */
package com.talridor.resistockholm.resistockholm.feature.searchtrip;

public class InfoItem {

    private String title;
    private String body;
    private String positiveAction;
    private String negativeAction;
    /**
     * Stays 0 until setIdentifier is called.
     */
    private int identifier;

    /**
     * Card without buttons: both action labels are null, which the view treats as hidden.
     */
    public InfoItem(String title, String body) {
        this(title, body, null, null);
    }

    public InfoItem(String title, String body, String positiveAction, String negativeAction) {
        this.title = title;
        this.body = body;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getPositiveAction() {
        return positiveAction;
    }

    public String getNegativeAction() {
        return negativeAction;
    }

}
