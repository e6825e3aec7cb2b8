package app.network.serializers;

public final class DeviationsOverviewDeviationDtoCompanion {
    public final E8.a_2 serializer() {
        // Reads the INSTANCE singleton field of DeviationsOverviewDeviationDtoSerializer.
        return DeviationsOverviewDeviationDtoSerializer.INSTANCE;
    }
}
