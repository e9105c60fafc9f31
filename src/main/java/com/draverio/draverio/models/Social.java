package com.draverio.draverio.models;

import java.io.Serializable;

/** A doctor's social links; Gson fills it from the profile's social object. */
public class Social implements Serializable {


}
