// Stand-in for the text orientation engine's result type: only the answer the stand-in
// recognizer gives.
package io.gallero.textorientation.model;

public enum TextOrientation {
    TEXT_ORIENTATION_NOTRECOGNIZED
}
