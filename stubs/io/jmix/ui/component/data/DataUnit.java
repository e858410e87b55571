// Stand-in for the host UI framework: a source of data for a component.
package io.jmix.ui.component.data;

import io.jmix.core.common.event.Subscription;

import java.util.EventObject;
import java.util.function.Consumer;

public interface DataUnit {

    BindingState getState();

    Subscription addStateChangeListener(Consumer<StateChangeEvent> listener);

    class StateChangeEvent extends EventObject {

        private final BindingState prevState;
        private final BindingState state;

        public StateChangeEvent(DataUnit source, BindingState prevState, BindingState state) {
            super(source);
            this.prevState = prevState;
            this.state = state;
        }

        @Override
        public DataUnit getSource() {
            return (DataUnit) super.getSource();
        }

        public BindingState getPrevState() {
            return prevState;
        }

        public BindingState getState() {
            return state;
        }
    }
}
