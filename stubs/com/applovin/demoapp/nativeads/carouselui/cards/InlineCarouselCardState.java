// Stand-in for the card views of the AppLovin demo app, which come with the AppLovin SDK: not rebuilt here.
package com.applovin.demoapp.nativeads.carouselui.cards;

public class InlineCarouselCardState {
}
