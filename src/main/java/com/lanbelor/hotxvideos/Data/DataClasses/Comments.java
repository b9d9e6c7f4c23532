package com.lanbelor.hotxvideos.Data.DataClasses;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

/**
 * One comment on a HomeData post, stored as a document in its "comments" list: who wrote it
 * (id, name, e-mail, image file name under Users/) and the text.
 */
@DynamoDBDocument
public class Comments {
    /**
     * The mapper stores each property under the name taken from its getter, so renaming a getter
     * changes the stored attribute.
     */
    private String userId;
    private String user_name;
    private String user_email;
    private String user_image;
    private String comment;

    /**
     * The mapper needs a getter and a setter for each stored property, as every field here has.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
