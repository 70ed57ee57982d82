/*
 * Runs a shared lifecycle for column analyzers. The state is NEW until the first analyze or init
 * call initializes every analyzer, INITIALIZED while rows are fed, and then CLOSED or FAILED. A
 * subclass constructor must fill analyzers and columns before any call, and its closeInternal
 * copies results into the columns.
 */
package MITI.dataquality;

abstract class DataAnalyzerBase implements AutoCloseable {

    private enum State {
        NEW,
        INITIALIZED,
        CLOSED,
        FAILED
    }

    State state;
    org.talend.dataquality.common.inference.Analyzer<?>[] analyzers;
    ProfiledColumn[] columns;

    DataAnalyzerBase() {
        this.state = State.NEW;
    }

    void init() {
        if (this.state != State.NEW)
            return;
        for (org.talend.dataquality.common.inference.Analyzer<?> a : this.analyzers) {
            a.init();
        }
        this.state = State.INITIALIZED;
    }

    void analyze(String... strings) throws DataQualityException {
        if (this.state != State.INITIALIZED)
            init();
        if (this.state == State.INITIALIZED) {
            for (org.talend.dataquality.common.inference.Analyzer<?> a : this.analyzers) {
                try {
                    a.analyze(strings);
                } catch (Throwable e) {
                    // After a failure the state stays FAILED, so later analyze calls do nothing,
                    // and analyzers earlier in the array have already seen this row. The stack
                    // trace is copied from the cause.
                    this.state = State.FAILED;
                    final DataQualityException ret = new DataQualityException(e.getMessage(), e);
                    ret.setStackTrace(e.getStackTrace());
                    throw ret;
                }
            }
        }
    }

    ProfiledColumn[] getColumns() {
        if (this.state == State.INITIALIZED)
            closeInternal();
        return this.columns;
    }

    @Override
    public void close() {
        if (this.state == State.INITIALIZED) {
            for (org.talend.dataquality.common.inference.Analyzer<?> a : this.analyzers) {
                a.end();
            }
            closeInternal();
        }
        this.state = State.CLOSED;
    }

    abstract void closeInternal();

}
