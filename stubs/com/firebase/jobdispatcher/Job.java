/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.firebase.jobdispatcher;

/**
 * A job description. Nothing reads it here, since no job is run.
 */
public final class Job {

    private Job() {
    }

    /**
     * Builds a {@link Job}; get one from {@link FirebaseJobDispatcher#newJobBuilder()}.
     */
    public static final class Builder {

        Builder() {
        }

        /** Sets the service that runs the job. */
        public Builder setService(Class<? extends JobService> service) {
            return this;
        }

        /** Sets whether the job repeats. */
        public Builder setRecurring(boolean recurring) {
            return this;
        }

        /** Sets the job's tag. */
        public Builder setTag(String tag) {
            return this;
        }

        /** Returns the job. */
        public Job build() {
            // Setters drop their values and nothing is validated, unlike the library's builder.
            return new Job();
        }
    }
}
