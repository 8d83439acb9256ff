package app.webjs;

class CallFunctionTask implements Runnable {
    final ScriptRunner owner;
    final String script;
    final ResultCallback callback;

    CallFunctionTask(ScriptRunner owner, String script, ResultCallback callback) {
        this.owner = owner;
        this.script = script;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.evaluateJs(script, new ParseCallback(this));
    }
}
