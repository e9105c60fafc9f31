/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.draverio.draverio.models.feedback;

import java.io.Serializable;

public class ReplyItemData implements Serializable {
}
