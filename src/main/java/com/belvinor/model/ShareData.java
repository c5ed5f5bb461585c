/*
 * Collects what one screen shares: a general title, description, link and image, plus separate
 * text for mail (body, subject, recipient, attachment), SMS and Facebook. Every string starts
 * empty and the Facebook share type starts as LINK. A getter therefore returns null only if a
 * setter was given null, and a caller fills just the channels it uses.
 */
package com.belvinor.model;

import com.belvinor.util.ShareUtils;

/**
 * What a screen shares, in the form each way of sharing takes.
 */
public class ShareData {
    /**
     * The defaults are empty strings rather than null, so a screen that shares only a link leaves
     * the mail and SMS fields empty.
     */
    private String title = "";
    private String description = "";
    private String link = "";
    private String mailBody = "";
    private String mailSubject = "";
    private String mailTo = "";
    private String mailAttachment = "";
    private String imageURL = "";
    /**
     * Facebook has its own image URL and share type, so its picture can differ from imageURL.
     */
    private String fbImageURL = "";
    private ShareUtils.ShareType fbShareType = ShareUtils.ShareType.LINK;
    private String smsBody = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMailBody() {
        return mailBody;
    }

    public void setMailBody(String mailBody) {
        this.mailBody = mailBody;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public String getMailAttachment() {
        return mailAttachment;
    }

    public void setMailAttachment(String mailAttachment) {
        this.mailAttachment = mailAttachment;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getFbImageURL() {
        return fbImageURL;
    }

    public void setFbImageURL(String fbImageURL) {
        this.fbImageURL = fbImageURL;
    }

    public ShareUtils.ShareType getFbShareType() {
        return fbShareType;
    }

    public void setFbShareType(ShareUtils.ShareType fbShareType) {
        this.fbShareType = fbShareType;
    }

    public String getSmsBody() {
        return smsBody;
    }

    public void setSmsBody(String smsBody) {
        this.smsBody = smsBody;
    }
}
