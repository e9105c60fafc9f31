package com.draverio.draverio.models;

import java.io.Serializable;

/** A message of the user's profile list. */
public class UserProfileMessageModel implements Serializable {


}
