// Stand-in for a Flutter engine renderer surface type (obfuscated name kept by its caller): only held and passed on.
package io.flutter.embedding.engine.renderer;

public interface i_2 {
}
