package com.draverio.draverio.models;

import java.io.Serializable;

/** A doctor of the user's "my doctors" list. */
public class UserProfileMyDoctorModel implements Serializable {


}
