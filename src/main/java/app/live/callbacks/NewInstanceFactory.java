package app.live.callbacks;

/**
 * Stateless shared factory. Each invoke returns a new PendingState.
 */
public final class NewInstanceFactory extends rr.n0_2 implements qr.a_2 {
    public static final NewInstanceFactory INSTANCE = new NewInstanceFactory();

    public NewInstanceFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new PendingState();
    }
}
