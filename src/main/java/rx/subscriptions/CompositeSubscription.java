package rx.subscriptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * Subscription that can represent a group of Subscriptions that are unsubscribed together.
 * @Note Thread Safety: 所有对外接口都是线程安全的
 */
public final class CompositeSubscription implements Subscription {

    /**
     * Guarded by this. Stays null until the first add and is set back to null by clear and
     * unsubscribe. Being a HashSet, adding the same subscription twice keeps one entry.
     */
    private Set<Subscription> subscriptions;
    /**
     * Volatile so the unlocked fast-path reads see a true written under the lock. Once set it is
     * never reset to false.
     */
    private volatile boolean unsubscribed;

    /**
     * Constructs a {@code CompositeSubscription} with subscriptions.
     * @param subscriptions subscriptions to start with
     */
    public CompositeSubscription(Subscription... subscriptions) {
        // Duplicate arguments collapse into one entry. Subscriptions that are already unsubscribed
        // are stored here, unlike in add.
        this.subscriptions = new HashSet(Arrays.asList(subscriptions));
    }

    /**
     * Constructs an empty {@code CompositeSubscription}.
     */
    public CompositeSubscription() {
    }

    public final boolean isUnsubscribed() {
        return unsubscribed;
    }

    /**
     * Adds a new {@link Subscription} to this {@code CompositeSubscription} if the
     * {@code CompositeSubscription} is not yet unsubscribed. If the {@code CompositeSubscription} <em>is</em>
     * unsubscribed, {@code add} will indicate this by explicitly unsubscribing the new {@code Subscription} as
     * well.
     *
     * @param s
     *            the {@link Subscription} to add
     */
    public final void add(final Subscription s) {
        // Subscriptions that are already unsubscribed are never stored.
        if (s.isUnsubscribed()) {
            return;
        }

        //-avoid synchronize as much as possible
        if (!unsubscribed) {
            synchronized (this) {
                // Checked again under the lock because unsubscribe may have run between the
                // volatile read and taking the monitor.
                if (!unsubscribed) {
                    if (this.subscriptions == null) {
                        this.subscriptions = new HashSet(4);
                    }
                    this.subscriptions.add(s);
                    return;
                }
            }
        }

        // Reached only after the composite was unsubscribed. The late subscription is unsubscribed
        // outside the lock.
        if (unsubscribed) {
            s.unsubscribe();
        }
    }

    /**
     * Unlike add, once the composite is unsubscribed every element is unsubscribed, including ones
     * that already were.
     */
    public final void addAll(final Subscription... ss) {
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (this.subscriptions == null) {
                        this.subscriptions = new HashSet(ss.length);
                    }

                    for (final Subscription s : ss) {
                        if (s.isUnsubscribed()) {
                            continue;
                        }
                        this.subscriptions.add(s);
                    }
                    return;
                }
            }
        }

        for (final Subscription s : ss) {
            s.unsubscribe();
        }
    }

    /**
     * Removes a subscription from the group of subscriptions and unsubscribes it.
     *
     * @param s
     *          subscription to remove
     */
    public final void remove(final Subscription s) {
        if (unsubscribed) {
            return;
        }

        final boolean shouldUnsubscribe;
        synchronized (this) {
            if (unsubscribed || this.subscriptions == null) {
                return;
            }
            // Only a subscription actually found in the set is unsubscribed, and that call runs
            // after the monitor is released.
            shouldUnsubscribe = this.subscriptions.remove(s);
        }

        if (shouldUnsubscribe) {
            s.unsubscribe();
        }
    }

    /**
     * Unsubscribes from and removes all subscriptions from the {@code CompositeSubscription}, and
     * {@code CompositeSubscription} is not yet unsubscribed. If the {@code CompositeSubscription} <em>is</em>
     * unsubscribed, {@code clear} will have no effect.
     *
     */
    public final void clear() {
        if (unsubscribed) {
            return;
        }

        final Set<Subscription> subscriptionsToUnsubscribe;
        synchronized (this) {
            if (unsubscribed || this.subscriptions == null) {
                return;
            }
            // The set is swapped out under the lock and drained outside it. The flag stays false,
            // so later adds still work.
            subscriptionsToUnsubscribe = this.subscriptions;
            this.subscriptions = null;
        }

        unsubscribeFromAll(subscriptionsToUnsubscribe);
    }

    /**
     * Unsubscribes any subscriptions that are currently part of this {@code CompositeSubscription} and remove
     * them from the {@code CompositeSubscription} so that the {@code CompositeSubscription} is empty and in an
     * unsubscribed state.
     */
    public final void unsubscribe() {
        if (unsubscribed) {
            return;
        }

        final Set<Subscription> subscriptionsToUnsubscribe;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            // Set before the lock is released so any add that takes the lock afterwards
            // unsubscribes its argument instead of storing it.
            unsubscribed = true;
            subscriptionsToUnsubscribe = this.subscriptions;
            this.subscriptions = null;
        }

        unsubscribeFromAll(subscriptionsToUnsubscribe);
    }

    /**
     * Unsubscribe all of the contained subscriptions.
     *
     * @param subscriptions The subscription, if any, to unsubscribe
     */
    private static void unsubscribeFromAll(final Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }

        // Every subscription gets an unsubscribe attempt even if earlier ones throw. Errors are
        // collected and passed to throwIfAny only after the loop. es stays null when nothing
        // threw.
        List<Throwable> es = null;
        for (final Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (final Throwable throwable) {
                if (es == null) {
                    es = new ArrayList();
                }
                es.add(throwable);
            }
        }

        Exceptions.throwIfAny(es);
    }

    /**
     * Returns {@code true} if this {@code CompositeSubscription} is not unsubscribed and holds,
     * at least, one {@code Subscription}.
     *
     */
    public final boolean hasSubscriptions() {
        if (unsubscribed) {
            return false;
        }

        //avoid synchronized if possible
        synchronized (this) {
            // The set is not thread-safe, so its size is read under the same lock that mutates it.
            if (this.unsubscribed) {
                return false;
            }
            return this.subscriptions != null && !subscriptions.isEmpty();
        }
    }
}
