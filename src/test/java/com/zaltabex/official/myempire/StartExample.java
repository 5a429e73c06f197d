/*
 * Runs as a JUnit test so the Robolectric setup of GameTestBase applies. After each message it
 * prints only what was added since the previous one, using running counters for toasts and native
 * calls and draining the queue of started intents.
 */
package com.zaltabex.official.myempire;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Toast;


import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start command: launches the game activity, hands each message of -Dmessages
 * (separated by "|") to Utils.sendMessage as the game would, and prints what the app did.
 */
public class StartExample extends GameTestBase {
    @Test
    public void run() {
        start();
        int toasts = 0, calls = 0;
        // The bar is escaped because split takes a regular expression; an unset property yields
        // one empty string, which is skipped.
        for (String message : System.getProperty("messages", "").split("\\|")) {
            if (message.isEmpty())
                continue;
            System.out.println("> " + message);
            send(message);
            List<Toast> shown = shadowOf(activity.getApplication()).getShownToasts();
            for (; toasts < shown.size(); toasts++)
                System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
            // Each call takes one intent off the queue, so the loop drains it and the next message
            // prints only new intents.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;)
                System.out.println("  intent: " + intent.getAction() + " " + (intent.getData() != null ? intent.getData() : "")
                        + (intent.getExtras() != null ? intent.getExtras() : ""));
            List<String> game = nativeCalls();
            for (; calls < game.size(); calls++)
                System.out.println("  game: " + game.get(calls));
            // Shows whether a message such as request_exit has finished the activity.
            System.out.println("  activity finishing: " + activity.isFinishing());
        }
    }
}
