package app.taskqueue;

import android.support.annotation.NonNull;

public interface QueuedTask {
    // The task calls the listener once it has finished
    public void start(@NonNull final CompletionListener completionListener) ;
    
    public boolean isFinished() ;
    public boolean isCancelled() ;

}
