/*
 * Declares the application class, whose onCreate only calls the superclass and adds no setup of
 * its own.
 */
package app;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
