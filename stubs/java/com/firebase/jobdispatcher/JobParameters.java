// Stand-in for Firebase JobDispatcher's JobParameters: the type JobService's callbacks name.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
