/*
 * An empty class: it declares no fields or methods, so it carries no data.
 */
package com.draverio.draverio.models;

public class CommentModel {
}
