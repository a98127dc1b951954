/*
 * Stand-in for com.umeng.update.UpdateResponse (Umeng update SDK): what an update check found.
 * The stand-in check never finds a newer version, so there is never one of these to show.
 */
package com.umeng.update;

public class UpdateResponse {
}
