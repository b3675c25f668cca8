package androidx.databinding;

/**
 * The app's binding component, which the binding compiler writes with one getter per class that
 * holds instance binding adapters; the app declares none, so it has no members.
 */
public interface DataBindingComponent {
}
