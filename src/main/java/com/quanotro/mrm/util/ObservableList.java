/*
 * Exposes a List whose changes are reported to observers: callers get a dynamic proxy from
 * getList, and every call on it goes to ListHandler, which forwards it by reflection to a private
 * ArrayList. For the add, addAll, clear, remove, removeAll and retainAll calls, the handler also
 * raises one ListChangedEvent per element concerned, with the parent as event source and listType
 * copied in. Add events follow the real call, while removal events come before it so observers can
 * still find the element in the list. Observers are kept in a private set as well as in
 * Observable's own registry, and the overridden notifyObservers reads only the private set.
 */
package com.quanotro.mrm.util;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class ObservableList extends Observable implements Serializable {
    static final long serialVersionUID = -8362617241230182134L;


    public static enum ListChangeEventType {
        OBJECT_ADDED, OBJECT_REMOVED
    }
    /**
     * Holds the elements. It is reached only through the proxy's handler, so every change made
     * through the proxy raises events.
     */
    private List internalList = new ArrayList();
    /**
     * The proxy implements only List, so callers cannot cast it to ArrayList.
     */
    private List proxyList;
    /**
     * Becomes the source of every ListChangedEvent this list raises.
     */
    private Object parent;
    private Object listType;
    
    /**
     * Mirror of Observable's registry, kept in step by the overrides below; notifyObservers reads
     * this set, while the superclass registry still backs methods such as countObservers.
     */
    private Set<Observer> observers = new HashSet<Observer>();
    
    public ObservableList(Object parent, Object listType) {
        this.parent = parent;
        this.listType = listType;
        this.proxyList = (List) Proxy.newProxyInstance(
                getClass().getClassLoader(),
                new Class[] { List.class },
                new ListHandler());
    }
    
    public List getList() {
        return proxyList;
    }
    
    // Observer registration is synchronized and notifyObservers iterates over an array copy,
    // so concurrent modification of the observer set is avoided
    @Override
    public synchronized void addObserver(Observer o) {
        // Registering an observer twice is ignored, so both registries keep the same members.
        if (observers.contains(o) == false) {
            observers.add(o);
            super.addObserver(o);
        }
    }
    
    @Override
    public void notifyObservers(Object arg) {
        Object[] arrLocal;

        synchronized (this) {
            /* Observers are called back outside the monitor.
             * Only copying the observers and clearing the changed
             * state needs synchronization. The worst result of any
             * potential race-condition here is that:
             * 1) a newly-added Observer will miss a
             * notification in progress
             * 2) a recently unregistered Observer will be
             * wrongly notified when it doesn't care
             */
            if (!hasChanged())
                return;
            // The copy comes from a HashSet, so observers are called in hash order (walked
            // backwards below), not in the order they registered.
            arrLocal = observers.toArray();
            clearChanged();
        }

        for (int i = arrLocal.length-1; i>=0; i--)
            ((Observer)arrLocal[i]).update(this, arg);
    }
    
	@Override
	public synchronized void deleteObserver(Observer o) {
        observers.remove(o);
		super.deleteObserver(o);
	}
    
	@Override
	public synchronized void deleteObservers() {
        observers.clear();
		super.deleteObservers();
	}

    
    /**
     * setChanged must come first, or notifyObservers returns at its hasChanged check and sends
     * nothing.
     */
    private void notifyForAdding(Object o) {
        setChanged();
        notifyObservers(new ListChangedEvent(parent, listType, ListChangeEventType.OBJECT_ADDED, o));
    }
    
    private void notifyForRemoving(Object o ) {
        setChanged();
        notifyObservers(new ListChangedEvent(parent, listType, ListChangeEventType.OBJECT_REMOVED, o));
    }
    
    private class ListHandler implements InvocationHandler, Serializable {
       /**
        * Dispatch is by method name only, so overloads such as add(E) and add(int, E) share one
        * branch; get, iterator, size and Object methods such as equals and toString fall to the
        * last branch.
        */
       public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
           Object result = null;
           // Iterating this proxy below calls invoke again through iterator(), which takes the
           // plain forwarding branch.
           List myList= (List)proxy;
           if (method.getName().equals("add")) {
                // If the underlying call throws, no add event is sent.
                result = invokeInternal(method, args);
                // add(E) has one argument; add(int, E) puts the index first, so the element is
                // then args[1].
                if ( args.length == 1) {
                    notifyForAdding(args[0]);
                } else {
                    notifyForAdding(args[1]);
                }
           } else if(method.getName().equals("addAll")) {
                result = invokeInternal(method, args);
                Collection addedCollection = null;
                if (args.length == 1) {
                    addedCollection = (Collection)args[0];
                } else {
                    addedCollection = (Collection)args[1];
                }
                // One event per element of the argument collection, in its iteration order.
                for( Object o: addedCollection) {
                    notifyForAdding(o);
                }
           } else if(method.getName().equals("clear") ) {
               // Events go out before the clear, so each observer still sees the element in the
               // list; if clear then failed, the events would already be sent.
               for (Object o: myList) {
                   notifyForRemoving(o);
               }
               result = invokeInternal(method, args);
           } else if(method.getName().equals("remove") ) {
               // Only remove(int) has a parameter of type int, since a primitive class is
               // assignable only from itself; list.remove(0) takes this branch and
               // list.remove(Integer.valueOf(0)) takes the Object branch.
               if( method.getParameterTypes()[0].isAssignableFrom(Integer.TYPE) ) {
                   // An out-of-range index throws from get here, before any event is sent or
                   // anything is removed.
                   notifyForRemoving(myList.get((Integer)args[0]));
               } else if (internalList.contains(args[0])) {
                   notifyForRemoving(args[0]);
               }
               result = invokeInternal(method, args);
           } else if( method.getName().equals("removeAll") ) {
               // One event per list element that the argument holds.
               Collection removedCollection = (Collection) args[0];
               // An element held twice in the list produces two events.
               for( Object o: myList) {
                   if (removedCollection.contains(o)) {
                       notifyForRemoving(o);
                   }
               }
               result = invokeInternal(method, args);
            } else if( method.getName().equals("retainAll") ) {
                Collection retainCollection = (Collection) args[0];
                for( Object o : myList) {
                    // Each list element missing from the argument gets a removal event, once per
                    // occurrence.
                    if (retainCollection.contains(o) == false) {
                        notifyForRemoving(o);
                    }
                }
                result = invokeInternal(method, args);
            }else {
                result = invokeInternal(method, args);
            }
           return result;
       }

       private Object invokeInternal(Method method, Object[] args) throws Throwable {
           try {
               // Unwrapping InvocationTargetException lets callers see the list's own exception,
               // e.g. IndexOutOfBoundsException, rather than a reflection wrapper.
               return method.invoke(internalList, args);
           } catch (InvocationTargetException e) {
               throw e.getCause();
           }
       }
    }
    
    /**
     * Inner class, so each instance belongs to an ObservableList; payload is the element added or
     * removed.
     */
    public class ListChangedEvent extends EventObject implements Serializable {
        private final ListChangeEventType eventType;
        private Object payload;
        private Object listType;
        
        public ListChangedEvent(Object source, Object listType, ListChangeEventType eventType, Object payload ) {
            super(source);
            this.payload = payload;
            this.eventType = eventType;
            this.listType = listType;
        }
        
        public Object getPayload() {
            return payload;
        }
        
        public ListChangeEventType getEventType() {
            return eventType;
        }
        
        public Object getListType() {
            return listType;
        }
    }
}
