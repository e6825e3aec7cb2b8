package app.network.serializers;

public final class DeviationsOverviewDeviationDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the lowercase instance field of DeviationsOverviewDeviationDtoSerializer, not
        // INSTANCE.
        return DeviationsOverviewDeviationDtoSerializer.INSTANCE;
    }
}
