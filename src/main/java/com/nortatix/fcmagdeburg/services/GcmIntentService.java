package com.nortatix.fcmagdeburg.services;

/**
 * Has no members; GcmBroadcastReceiver uses only its class name for the target component.
 */
public class GcmIntentService {
}
