/*
 * Extends ActivityEntity with private url and type fields.
 */
package com.draverio.draverio.models.home_page;

import java.io.Serializable;

public class OpenWebViewItemData extends ActivityEntity implements Serializable {
    private String url;
    private String type;
}
