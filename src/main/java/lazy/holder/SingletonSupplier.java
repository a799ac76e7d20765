package lazy.holder;

import container.Container;

import kotlin.jvm.functions.Function0;

public final class SingletonSupplier implements Function0 {
    public static final SingletonSupplier INSTANCE = new SingletonSupplier();

    // Reads the provider's instance, then returns the lazily created container.
    @Override
    public final Object invoke() {
        // Reading INSTANCE initializes ContainerProvider before the container is fetched; the
        // local is otherwise unused.
        ContainerProvider provider = ContainerProvider.INSTANCE;
        // The Kotlin Lazy creates the container on its first read.
        return (Container) Container.lazyInstance.getValue();
    }
}
