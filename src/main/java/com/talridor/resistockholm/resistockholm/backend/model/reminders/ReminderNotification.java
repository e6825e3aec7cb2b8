/*
 * Holds a reminder notification's id, its type and a list of integer codes, with no serialization
 * annotations.
 */
package com.talridor.resistockholm.resistockholm.backend.model.reminders;

import java.util.List;

public class ReminderNotification {

    public String id;

    public String type;

    public List<Integer> codes;
}
