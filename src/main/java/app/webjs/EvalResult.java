package app.webjs;

class EvalResult {
    String value;
}
