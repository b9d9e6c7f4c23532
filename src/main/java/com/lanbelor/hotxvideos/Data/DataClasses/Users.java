/*
 * A bean that DynamoDBMapper reads and fills through its getters and setters. userId is the hash
 * key and user_email the range key, so a stored record is addressed by both. equals and hashCode
 * use only userId, so sets and list lookups treat two copies of the same user as one even when
 * other fields differ.
 */
package com.lanbelor.hotxvideos.Data.DataClasses;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.util.Set;

/**
 * Mapper entity for the "Users" table, also stored as the owner document of a HomeData post and
 * as JSON in the "LoggedinUser" preference. followers holds the ids of the users this user
 * follows. Two records are equal when their user ids are.
 */
@DynamoDBTable(tableName = "Users")
@DynamoDBDocument
public class Users {
    private String userId;
    private String user_email;
    private String first_name;
    private String last_name;
    private String gender;
    private String image;
    private String Device_Id;
    private String password;
    private Set<String> followers;

    @DynamoDBHashKey
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * As the range key, the e-mail is part of the primary key, so loading one user by key needs
     * both the id and the e-mail.
     */
    @DynamoDBRangeKey
    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDevice_Id() {
        return Device_Id;
    }

    public void setDevice_Id(String Device_Id) {
        this.Device_Id = Device_Id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Set<String> getFollowers() {
        return followers;
    }

    public void setFollowers(Set<String> followers) {
        this.followers = followers;
    }

    @Override
    public boolean equals(Object o) {
        // A null userId makes equals false for every argument, even this same object.
        return o instanceof Users && userId != null && userId.equals(((Users) o).userId);
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0, which stays consistent with equals because such objects equal
        // nothing.
        return userId == null ? 0 : userId.hashCode();
    }
}
