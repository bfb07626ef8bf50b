/*
 * Declares an empty public model class with no fields or behaviour.
 */
package com.calnelor.ai.model;

public class YoutuWord {
}
