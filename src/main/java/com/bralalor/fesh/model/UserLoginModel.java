/*
 * Holds a user profile that ApiClient's Gson fills from the JSON "name" key through the field's
 * JsonKey.
 */
package com.bralalor.fesh.model;

import androidx.annotation.Keep;

import serialization.JsonKey;

@Keep
public class UserLoginModel {
    @JsonKey("name")
    public String Name;

    public String getName() {
        return Name;
    }
}
