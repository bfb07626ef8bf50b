/*
 * Declares no fields or methods, so instances hold no data.
 */
package com.calnelor.ai.model;

public class YoutuParag {
}
