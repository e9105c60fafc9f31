package com.draverio.draverio.models;

import java.io.Serializable;

/** The old booking reply: the booking's reference code and its appointment summary. */
public class Receipt implements Serializable {

    private String reference_code;
    private Details details;

    public String getReference_code() { return reference_code; }
    public Details getDetails() { return details; }
}
