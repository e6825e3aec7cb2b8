/*
 * Holds one public static final holder, typed I7.o_2, for each string or other resource. Each
 * holder is created in the static initializer by handing a provider object to
 * JourneyComposables.createLazy. Fifteen holders use StringResourceProvider3 with kinds 0 to 14
 * (each kind once); the rest use StringResourceFactory or StringResourceFactory2 with their own
 * integer kinds. Three getters read a holder through getValue and cast the result to Q8.H_2. The
 * JVM runs the static block once, when the class is first initialized, for example on the first
 * read of any field or the first call to a getter.
 */
package app.resources;

import I7.o_2;

import Q8.H_2;

import app.ui.journey2.JourneyComposables;

/**
 * Declared abstract and given only static members, so it cannot be instantiated directly. Callers
 * reach resources through the public fields or the getters.
 */
public abstract class StringResources {
    /**
     * Field names do not follow provider kinds: lazyResourceA, for example, is built from
     * StringResourceFactory(12). To find what a field holds, look at its assignment in the static
     * block, not its name.
     */
    public static final o_2 lazyResourceA;
    public static final o_2 lazyResourceA0;
    public static final o_2 lazyResourceAUpper;
    public static final o_2 lazyResourceB;
    public static final o_2 lazyResourceB0;
    public static final o_2 lazyResourceBUpper;
    public static final o_2 lazyResourceC;
    public static final o_2 lazyResourceC0;
    public static final o_2 lazyResourceCUpper;
    public static final o_2 lazyResourceD;
    public static final o_2 lazyResourceDUpper;
    public static final o_2 lazyResourceE;
    public static final o_2 lazyResourceEUpper;
    public static final o_2 lazyResourceFUpper;
    public static final o_2 lazyResourceGUpper;
    public static final o_2 lazyResourceHUpper;
    public static final o_2 lazyResourceIUpper;
    public static final o_2 lazyResourceJUpper;
    public static final o_2 lazyResourceK;
    public static final o_2 lazyResourceKUpper;
    public static final o_2 lazyResourceL;
    public static final o_2 lazyResourceLUpper;
    public static final o_2 lazyResourceM;
    public static final o_2 lazyResourceMUpper;
    public static final o_2 lazyResourceN;
    public static final o_2 lazyResourceNUpper;
    public static final o_2 lazyResourceOUpper;
    public static final o_2 lazyResourcePUpper;
    public static final o_2 lazyResourceQUpper;
    public static final o_2 lazyResourceRUpper;
    public static final o_2 lazyResourceSUpper;
    public static final o_2 lazyResourceT;
    public static final o_2 lazyResourceTUpper;
    public static final o_2 lazyResourceU;
    public static final o_2 lazyResourceUUpper;
    public static final o_2 lazyResourceV;
    public static final o_2 lazyResourceVUpper;
    public static final o_2 lazyResourceW;
    public static final o_2 lazyResourceWUpper;
    public static final o_2 lazyResourceX;
    public static final o_2 lazyResourceXUpper;
    public static final o_2 lazyResourceY;
    public static final o_2 lazyResourceYUpper;
    public static final o_2 lazyResourceZ;
    public static final o_2 lazyResourceZUpper;
    /**
     * All fifteen of these are backed by StringResourceProvider3. For example, routeFilterTitle
     * uses kind 2, whose invoke builds the "string:route_filter_title" resource with its two path
     * entries.
     */
    public static final o_2 routeFilterTitle;
    public static final o_2 routeNumber;
    public static final o_2 routeNumberSearchDesc;
    public static final o_2 routes;
    public static final o_2 routesHint;
    public static final o_2 screenTitleSelectStop;
    public static final o_2 screenTitleSettings;
    public static final o_2 screenTitleTripSearch;
    public static final o_2 screenTitleTripSearchFrom;
    public static final o_2 screenTitleTripSearchTo;
    public static final o_2 tripFilterOptionTitle;
    public static final o_2 tripTimeOptionTitle;
    public static final o_2 via;
    public static final o_2 viaStop;
    public static final o_2 walk;

    static {
        walk = JourneyComposables.createLazy(new StringResourceProvider3(5));
        via = JourneyComposables.createLazy(new StringResourceProvider3(3));
        viaStop = JourneyComposables.createLazy(new StringResourceProvider3(4));
        screenTitleSettings = JourneyComposables.createLazy(new StringResourceProvider3(11));
        routeFilterTitle = JourneyComposables.createLazy(new StringResourceProvider3(2));
        tripFilterOptionTitle = JourneyComposables.createLazy(new StringResourceProvider3(0));
        tripTimeOptionTitle = JourneyComposables.createLazy(new StringResourceProvider3(1));
        routeNumber = JourneyComposables.createLazy(new StringResourceProvider3(6));
        routeNumberSearchDesc = JourneyComposables.createLazy(new StringResourceProvider3(8));
        routes = JourneyComposables.createLazy(new StringResourceProvider3(9));
        routesHint = JourneyComposables.createLazy(new StringResourceProvider3(10));
        screenTitleTripSearch = JourneyComposables.createLazy(new StringResourceProvider3(12));
        screenTitleTripSearchFrom = JourneyComposables.createLazy(new StringResourceProvider3(13));
        screenTitleTripSearchTo = JourneyComposables.createLazy(new StringResourceProvider3(14));
        screenTitleSelectStop = JourneyComposables.createLazy(new StringResourceProvider3(7));
        // Kinds overlap between the two factory classes: 12 appears with StringResourceFactory
        // here and again with StringResourceFactory2 for lazyResourceQUpper. A kind only
        // identifies a resource together with the class it is passed to.
        lazyResourceA = JourneyComposables.createLazy(new StringResourceFactory(12));
        lazyResourceB = JourneyComposables.createLazy(new StringResourceFactory(14));
        lazyResourceC = JourneyComposables.createLazy(new StringResourceFactory(26));
        lazyResourceD = JourneyComposables.createLazy(new StringResourceFactory2(8));
        lazyResourceE = JourneyComposables.createLazy(new StringResourceFactory2(20));
        lazyResourceK = JourneyComposables.createLazy(new StringResourceFactory(23));
        lazyResourceL = JourneyComposables.createLazy(new StringResourceFactory2(4));
        lazyResourceM = JourneyComposables.createLazy(new StringResourceFactory2(15));
        lazyResourceN = JourneyComposables.createLazy(new StringResourceFactory2(26));
        lazyResourceT = JourneyComposables.createLazy(new StringResourceFactory(13));
        lazyResourceU = JourneyComposables.createLazy(new StringResourceFactory(15));
        lazyResourceV = JourneyComposables.createLazy(new StringResourceFactory(16));
        lazyResourceW = JourneyComposables.createLazy(new StringResourceFactory(17));
        lazyResourceX = JourneyComposables.createLazy(new StringResourceFactory(18));
        lazyResourceY = JourneyComposables.createLazy(new StringResourceFactory(19));
        lazyResourceZ = JourneyComposables.createLazy(new StringResourceFactory(20));
        lazyResourceAUpper = JourneyComposables.createLazy(new StringResourceFactory(21));
        JourneyComposables.createLazy(new StringResourceFactory(22));
        lazyResourceBUpper = JourneyComposables.createLazy(new StringResourceFactory(24));
        lazyResourceCUpper = JourneyComposables.createLazy(new StringResourceFactory(25));
        lazyResourceDUpper = JourneyComposables.createLazy(new StringResourceFactory(27));
        lazyResourceEUpper = JourneyComposables.createLazy(new StringResourceFactory(28));
        lazyResourceFUpper = JourneyComposables.createLazy(new StringResourceFactory(29));
        lazyResourceGUpper = JourneyComposables.createLazy(new StringResourceFactory2(0));
        lazyResourceHUpper = JourneyComposables.createLazy(new StringResourceFactory2(1));
        lazyResourceIUpper = JourneyComposables.createLazy(new StringResourceFactory2(2));
        lazyResourceJUpper = JourneyComposables.createLazy(new StringResourceFactory2(3));
        lazyResourceKUpper = JourneyComposables.createLazy(new StringResourceFactory2(5));
        lazyResourceLUpper = JourneyComposables.createLazy(new StringResourceFactory2(6));
        lazyResourceMUpper = JourneyComposables.createLazy(new StringResourceFactory2(7));
        lazyResourceNUpper = JourneyComposables.createLazy(new StringResourceFactory2(9));
        lazyResourceOUpper = JourneyComposables.createLazy(new StringResourceFactory2(10));
        lazyResourcePUpper = JourneyComposables.createLazy(new StringResourceFactory2(11));
        lazyResourceQUpper = JourneyComposables.createLazy(new StringResourceFactory2(12));
        JourneyComposables.createLazy(new StringResourceFactory2(13));
        lazyResourceRUpper = JourneyComposables.createLazy(new StringResourceFactory2(14));
        lazyResourceSUpper = JourneyComposables.createLazy(new StringResourceFactory2(16));
        JourneyComposables.createLazy(new StringResourceFactory2(17));
        lazyResourceTUpper = JourneyComposables.createLazy(new StringResourceFactory2(18));
        lazyResourceUUpper = JourneyComposables.createLazy(new StringResourceFactory2(19));
        lazyResourceVUpper = JourneyComposables.createLazy(new StringResourceFactory2(21));
        lazyResourceWUpper = JourneyComposables.createLazy(new StringResourceFactory2(22));
        lazyResourceXUpper = JourneyComposables.createLazy(new StringResourceFactory2(23));
        lazyResourceYUpper = JourneyComposables.createLazy(new StringResourceFactory2(24));
        lazyResourceZUpper = JourneyComposables.createLazy(new StringResourceFactory2(25));
        lazyResourceA0 = JourneyComposables.createLazy(new StringResourceFactory2(27));
        lazyResourceB0 = JourneyComposables.createLazy(new StringResourceFactory2(28));
        lazyResourceC0 = JourneyComposables.createLazy(new StringResourceFactory2(29));
    }

    /**
     * The cast assumes the holder built from StringResourceFactory2(22) yields a Q8.H_2. Any other
     * type fails here with a ClassCastException at the caller, not when the holder is created.
     */
    public static final H_2 getStringResource22() {
        return (H_2) StringResources.lazyResourceWUpper.getValue();
    }

    /**
     * Follows the same pattern for StringResourceFactory2(24). getValue runs on every call, and
     * whether repeat calls return one shared object is decided by the o_2 holder, not by this
     * method.
     */
    public static final H_2 getStringResource24() {
        return (H_2) StringResources.lazyResourceYUpper.getValue();
    }

    /**
     * Traced: walk holds StringResourceProvider3(5), whose invoke runs walk() and builds
     * "string:walk" with its values-sv-rSE and values entries. The cast therefore matches the
     * Q8.H_2 type that this provider returns.
     */
    public static final H_2 getWalkString() {
        return (H_2) StringResources.walk.getValue();
    }
}
