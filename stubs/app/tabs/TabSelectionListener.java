// Stand-in for Material Components' TabLayout tab-selection listener type (renamed here app.tabs); its implementer
// here adds no callback of its own.
package app.tabs;

public interface TabSelectionListener {
}
