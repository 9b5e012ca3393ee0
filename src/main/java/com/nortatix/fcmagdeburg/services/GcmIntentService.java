package com.nortatix.fcmagdeburg.services;

/**
 * Has no members; GcmBroadcastReceiver forwards push messages to FcmListenerService.
 */
public class GcmIntentService {
}
